/*
 * Builds behaviour events for the post editor as EventMapData and reports them through
 * Util.clickEvent or Util.showEvent. Most events use the page type "publisher" with a fixed
 * resource type. The sticker, sticker pack, publish, expression and show events add a "source"
 * entry derived from the caller's type. clickEvent and showEvent taking an editType instead name
 * the page after the editor type and the button pressed.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

public class PublisherEventTracker {
	public static void clickBold(){
		EventMapData data=new EventMapData();
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="bold";
		Util.clickEvent(data);
	}

	public static void clickAddBookmark(){
		EventMapData data=new EventMapData();
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="add_bk";
		Util.clickEvent(data);
	}

	public static void clickAddPicture(){
		EventMapData data=new EventMapData();
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="add_pic";
		Util.clickEvent(data);
	}

	public static void clickColor(){
		EventMapData data=new EventMapData();
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="color";
		Util.clickEvent(data);
	}

	public static void clickFont(){
		EventMapData data=new EventMapData();
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="font";
		Util.clickEvent(data);
	}

	/**
	 * 表情点击
	 */
	public static void clickSticker(int type, boolean fromNote, EmotInfo emotInfo) {
		if (emotInfo==null) return;
		EventMapData data=new EventMapData();
		// The source entry is derived from type and fromNote by buildSourceExt.
		data.ext= buildSourceExt(type,fromNote);
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="sticker";
		// The sticker's name and numeric id identify the clicked item.
		data.cli_res_name=emotInfo.name;
		data.cli_res_id=String.valueOf(emotInfo.id);
		Util.clickEvent(data);
	}

	/**
	 * 表情包点击
	 */
	public static void clickStickerPackage(int type,boolean fromNote,EmotPackInfo pack){
		if(pack==null) return;
		EventMapData eventMap = new EventMapData();
		eventMap.ext = buildSourceExt(type, fromNote);
		eventMap.page_type = "publisher";
		eventMap.page_name = "发布器";
		eventMap.cli_res_type = "sticker_package";
		eventMap.cli_res_name = pack.name;
		// The pack id is sent as a string, like the sticker id above.
		eventMap.cli_res_id = String.valueOf(pack.id);
		Util.clickEvent(eventMap);
	}

	/**
	 * 发布按钮
	 */
	public static void clickPublish(int type, boolean fromNote) {
		EventMapData eventMap = new EventMapData();
		// This publish event uses the shared publisher page, unlike clickEvent(type, editType),
		// which names a specific editor page.
		eventMap.ext = buildSourceExt(type, fromNote);
		eventMap.page_type = "publisher";
		eventMap.page_name = "发布器";
		eventMap.cli_res_type = "publish";
		Util.clickEvent(eventMap);
	}

	/**
	 * 发布按钮 editType 1
	 * 超级发布按钮 editType 2
	 */
	public static void clickEvent(int type, int editType) {
		// Example: type 9 with editType 2 gives page order_comment and resource super_publish.
		EventMapData eventData=buildEventData(type,editType);
		Util.clickEvent(eventData);
	}

	/**
	 * 表情按钮点击
	 */
	public static void clickExpression(int type, boolean fromNote) {
		EventMapData data=new EventMapData();
		data.ext=buildSourceExt(type,fromNote);
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="expression";
		Util.clickEvent(data);
	}

	private static EventMapData buildEventData(int type,int record){
		EventMapData data=new EventMapData();
		// Only types 8, 9, 4 and 5 set a page; for any other type the page fields stay unset.
		switch(type){
			case 8:
				data.page_type="bk_comment";
				data.page_name="书评编辑页";
				break;
			case 9:
				data.page_type="order_comment";
				data.page_name="章评编辑页";
				break;
			case 4:
				data.page_type="opinion";
				data.page_name="想法编辑页";
				break;
			case 5:
				data.page_type="voice_comment";
				data.page_name="听书评论编辑页";
				break;
		}
		// Values other than 1 and 2 leave the resource type and name unset.
		switch (record){
			case 1:
				data.cli_res_type="publish";
				data.cli_res_name="发布按钮";
				break;
			case 2:
				data.cli_res_type="super_publish";
				data.cli_res_name="超级发布按钮";
				break;
		}
		return data;
	}
	private static ArrayMap<String, String> buildSourceExt(int type, boolean fromNote){
		String from = "other";
		// Types 2 and 6 share "reply_post", type 4 splits on fromNote (false gives "note_edit"),
		// and any unlisted type stays "other".
		switch (type){
			case 1:
				from = "add_post";
				break;
			case 2:
			case 6:
				from = "reply_post";
				break;
			case 3:
				from = "danmaku";
				break;
			case 4:
				from = fromNote ? "note" : "note_edit";
				break;
			case 5:
				from = "com_audio";
				break;
			case 7:
				from = "com_banli";
				break;
			case 8:
				from = "comment";
				break;
		}
		ArrayMap<String, String> ext = new ArrayMap<>();
		// The map holds the single key "source".
		ext.put("source", from);
		return ext;
	}

	/**
	 * 发布器展示
	 */
	public static void showPublisher(int type, boolean fromNote) {
		EventMapData data=new EventMapData();
		data.ext=buildSourceExt(type,fromNote);
		data.page_type="publisher";
		data.page_name="发布器";
		data.cli_res_type="show";
		// Sent as a show event rather than a click, with resource type "show".
		Util.showEvent(data);
	}

	public static void showEvent(int type, int editType){
		// Shares buildEventData with clickEvent, so the same type and editType give the same
		// fields.
		EventMapData eventData=buildEventData(type,editType);
		Util.showEvent(eventData);
	}
}
