/*
 * Keeps editor drafts as JSON files in the editor draft folder, named "<type>_<key>" for a stored
 * draft and "<type>_onPause_<key>" for the one saveDraft writes. loadDraft first promotes a paused
 * file over the stored one by deleting the old file and renaming, then reads and parses the stored
 * name. deleteDraft removes both names for a key.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import java.io.File;
import java.io.FilenameFilter;

public class EditorDraftStore {
	private static final String DRAFT_PAUSE_TAG = "onPause";

	public static void deleteDraft(int type, String key) {
		FILE.deleteFileSafe(getPausedDraftPath(type, key));
		FILE.deleteFileSafe(getDraftPath(type, key));
	}

	public static ParserResultInfo loadDraft(int type, String key) {
		FILE.createDir(PATH.getEditorDraftDir());
		// The listing filters on the type prefix only; the loop below then picks out the two names
		// for this key.
		final String keyPrefix = type + "_";
		File dir = new File(PATH.getEditorDraftDir());
		File[] keyFiles = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(keyPrefix);
			}
		});

		// A missing folder or one with no files of this type yields null.
		if (keyFiles == null || keyFiles.length <= 0) {
			return null;
		}
		File newDraftFile = null;
		File oldDraftFile = null;
		// Only the files named for the requested key are kept.
		for (File keyFile : keyFiles) {
			if (keyFile.getName().equals(keyPrefix + DRAFT_PAUSE_TAG + "_" + key)) {
				newDraftFile = keyFile;
			} else if (keyFile.getName().equals(keyPrefix + key)) {
				oldDraftFile = keyFile;
			}
		}

		// 暂停时保存的草稿替换旧草稿
		if (newDraftFile != null) {
			// Promotion deletes the older draft of the same key, then
			// renames the paused file; for "3_onPause_abc" the start index is 10, giving "3_abc".
			FILE.deleteFileSafe(oldDraftFile);
			String oldPath = newDraftFile.getAbsolutePath();
			String fileName = newDraftFile.getName();
			int start = (keyPrefix + DRAFT_PAUSE_TAG).length() + 1;
			fileName = fileName.substring(start, fileName.length());
			// The new path has the plain "<type>_<key>" form that getDraftPath also builds.
			String newPath = PATH.getEditorDraftDir() + keyPrefix + fileName;

			FILE.rename(oldPath, newPath);
			oldDraftFile = new File(newPath);
		}

		// A draft is returned only when its name matches the requested key.
		if (oldDraftFile != null && oldDraftFile.getName().equals(keyPrefix + key)) {
			String content = FILE.read(oldDraftFile.getAbsolutePath());
			// The file content is parsed back into a ParserResultInfo with fastjson.
			return JSON.parseObject(content, ParserResultInfo.class);
		}
		return null;
	}

	private static String getDraftPath(int type, String key) {
		return PATH.getEditorDraftDir() + type + "_" + key;
	}

	private static String getPausedDraftPath(int type, String key) {
		return PATH.getEditorDraftDir() + type + "_" + DRAFT_PAUSE_TAG + "_" + key;
	}

	public static void saveDraft(int type, String key, ParserResultInfo info) {
		// An empty key or null info writes nothing; any earlier paused draft is deleted before the
		// new JSON bytes are written.
		if (!StringUtil.isEmpty(key) && info != null) {
			final String draftPath = getPausedDraftPath(type, key);
			FILE.deleteFileSafe(draftPath);
			FILE.writeFile(JSON.toJSONString(info).getBytes(), draftPath);
		}
	}

}
