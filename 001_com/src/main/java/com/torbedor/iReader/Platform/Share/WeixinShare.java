/*
 * Sends a share request to WeChat through the Tencent open SDK, either to a chat session or to the
 * timeline. share() first checks the network, storage and the installed WeChat's API support,
 * reporting any failure through notifyStatus. prepareMessage then fills a SendMessageToWX.Req: it
 * picks the scene, copies the title and content, and dispatches on the request's runtime type. The
 * chosen builder sets the media object, a 106-pixel square thumbnail and a transaction id. A
 * builder that returns false, including after any caught exception, stops the send.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;

public class WeixinShare extends ShareTask {

    public WeixinShare(Context c, MessageReq msg) {
        super(c, msg);
    }

    /**
     * Edge length in pixels of the square thumbnail; every cover is scaled to 106×106 whatever its
     * aspect ratio.
     */
    private final static int THUMB_SIZE = 106;

    /**
     * The transaction id is the type followed by the current time in decimal milliseconds; for
     * example, "img" at time 1234 gives "img1234", and a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * The raw path is returned unless both the WeChat version check and the SDK check pass. In
     * that case the path becomes a content URI under the app's "<package>.fileprovider" authority,
     * and read permission is granted to the com.tencent.mm package so it can open that URI.
     */
    private String getShareUri(Context c, IWXAPI api, String path) {
        if (!(isFileUriSupported(api) && isFileProviderSupported())) {
            return path;
        }

        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(c, APP.getPackageName() + ".fileprovider", file);
        c.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return uri.toString();
    }

    private boolean prepareMessage(IWXAPI wxapi, SendMessageToWX.Req req) {
        WXMediaMessage message = new WXMediaMessage();
        req.message = message;
        // WEIXIN_FRIEND is sent to the timeline scene; every other enum value goes to a chat
        // session.
        req.scene = shareReq.mEnum == ShareEnum.WEIXIN_FRIEND ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        message.title = shareReq.mTitle;
        message.description = shareReq.mContent;

        // The first matching instanceof decides the builder, so the order of these checks matters.
        // Any request that is none of these types, including a plain MessageReq, is sent as text.
        if (shareReq instanceof MessageReqBook) {
            return buildBookMessage(req, message);
        } else if (shareReq instanceof MessageReqLink) {
            return buildLinkMessage(req, message);
        } else if (shareReq instanceof MessageReqNote) {
            return buildImageUrlMessage(req, message);
        } else if (shareReq instanceof MessageReqImage) {
            // An image request whose message type is "wx_txt" is sent as text only when the target
            // is a chat session; to the timeline it still goes as an image.
            if ("wx_txt".equals(shareReq.mMsgType) && shareReq.mEnum == ShareEnum.WEIXIN) {
                return buildTextMessage(req, message);
            } else {
                return buildImageMessage(wxapi, req, message);
            }
        } else {
            return buildTextMessage(req, message);
        }
    }

    private boolean buildBookMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        try {
            MessageReqBook bookreq = (MessageReqBook) shareReq;
            Bitmap icon = bookreq.getImage();
            // When BitmapUtil reports the cover unusable, the default cover is fetched from
            // VolleyLoader by its path instead.
            icon = BitmapUtil.isRecycled(icon) ? VolleyLoader.getInstance().get(
                    ShareUtil.getDefaultCoverPath(), 0, 0) : icon;
            Bitmap buffer = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);

            // A file-backed book without a link gets the default share URL when the target is the
            // timeline. That fills mLinkURL, so the request falls through to the webpage branch
            // below.
            if (bookreq.hasFile() && StringUtil.isEmpty(bookreq.mLinkURL)
                    && shareReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                bookreq.mLinkURL = ShareUtil.getDefaultShareURL();
            }

            if (bookreq.hasFile() && StringUtil.isEmpty(bookreq.mLinkURL)
                    && shareReq.mEnum == ShareEnum.WEIXIN) {
                // A file whose FILE.getSize result exceeds 10485760 (10 × 1024 × 1024) is reported
                // with status 5, and nothing is sent.
                if (FILE.getSize(bookreq.mFilePath) > 10485760L) {
                    ShareTask.onShareStatus(shareReq, 5, "");
                    return false;
                }
                WXAppExtendObject appobj = new WXAppExtendObject();
                req.transaction = buildTransaction("appdata");
                appobj.filePath = bookreq.mFilePath;
                appobj.extInfo = FILE.getName(bookreq.mFilePath);
                message.setThumbImage(buffer);
                message.mediaObject = appobj;
            } else {
                // Books with a link, or without a file, are shared as a webpage. The scaled
                // thumbnail is recycled only after it has been converted to bytes.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bookreq.mLinkURL;
                req.transaction = buildTransaction("webpage");
                message.thumbData = BitmapUtil.bitmapToBytes(buffer, true);
                buffer.recycle();
                message.mediaObject = webpage;
                message.title = shareReq.mTitle;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canShare() {
        return true;
    }

    @Override
    public void share() {
        // A network state of -1 ends the share at once with status 6 and the share_fail message.
        if (Device.getNetworkState() == -1) {
            notifyStatus(6, context.getString(R.string.share_fail));
            return;
        }

        final IWXAPI wxapi = ThirdAuthorHelper.getApi(context);
        final boolean isWXAppFriendLogin = ThirdAuthorHelper.isFriendSupported(context, wxapi);
        final boolean apiSupported = ThirdAuthorHelper.isApiSupported(context, wxapi);
        final boolean storageEnough = ThirdAuthorHelper.isStorageEnough(context, wxapi);
        // The checks run in order: storage, then API support, then timeline support, which is
        // tested only for WEIXIN_FRIEND. The first check that fails reports status 6 with its own
        // message.
        if (!storageEnough) {
            notifyStatus(6,
                    context.getString(R.string.WXAppInstalled_noSpace));
        } else if (!apiSupported) {
            notifyStatus(6,
                    context.getString(R.string.WXAppInstalled_api_low_friend_fail));
        } else if (apiSupported && shareReq.mEnum == ShareEnum.WEIXIN_FRIEND
                && !isWXAppFriendLogin) {
            notifyStatus(6,
                    context.getString(R.string.WXAppInstalled_api_low_friend_fail));
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (prepareMessage(wxapi, req)) {
                // recordShare runs only for timeline shares, and only after the message was built
                // successfully, just before the request is sent.
                if (shareReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                    recordShare();
                }
                wxapi.sendReq(req);
            }
        }
    }

    @Override
    public void prepare() {

    }
    
    // Android N and later: local files are passed through a FileProvider
    public boolean isFileProviderSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    // Whether the installed WeChat accepts FileProvider URIs
    public boolean isFileUriSupported(IWXAPI api) {
        int WXVERSIONSUPPORTED = 0x27000D00;
        return api.getWXAppSupportAPI() >= WXVERSIONSUPPORTED;
    }
    
    public boolean buildImageMessage(IWXAPI wxapi, SendMessageToWX.Req req, WXMediaMessage message) {
        try {
            WXImageObject imageObj = new WXImageObject();
            MessageReqImage imgReq = (MessageReqImage) shareReq;
            Bitmap icon = imgReq.getImage();
            icon = BitmapUtil.isRecycled(icon) ? VolleyLoader.getInstance().get(
                    ShareUtil.getDefaultCoverPath(), 0, 0) : icon;
            Bitmap buffer = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
            // Only a local image gets an image path, converted by getShareUri. For any other image
            // the image object is sent without a path, alongside the thumbnail.
            if (imgReq.isLocal()) {
                imageObj.setImagePath(getShareUri(context, wxapi, imgReq.mImageURL));
            }
            message.thumbData = BitmapUtil.bitmapToBytes(buffer, true);
            req.transaction = buildTransaction("img");
            // Only the scaled copy is recycled after its bytes are taken; the request's own bitmap
            // is left as it is.
            BitmapUtil.recycle(buffer);
            message.mediaObject = imageObj;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean buildLinkMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        try {
            MessageReqLink msg = (MessageReqLink) shareReq;
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = msg.mLinkURL;
            req.transaction = buildTransaction("webpage");
            // The thumbnail is optional: if the link's image is unusable, thumbData stays unset
            // and the link is still sent.
            Bitmap buffer = null;
            buffer = msg.getImage();
            if (!BitmapUtil.isRecycled(buffer)) {
                buffer = Bitmap.createScaledBitmap(buffer, THUMB_SIZE, THUMB_SIZE, true);
                message.thumbData = BitmapUtil.bitmapToBytes(buffer, true);
            }
            BitmapUtil.recycle(buffer);
            message.mediaObject = obj;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean buildImageUrlMessage(SendMessageToWX.Req req, WXMediaMessage message) {
        try {
            WXImageObject imageObj = new WXImageObject();
            // A note request is read as MessageReqImage, and its mImageURL is passed as the image
            // path unchanged, without the FileProvider conversion that buildImageMessage applies.
            MessageReqImage noteReq = (MessageReqImage) shareReq;
            Bitmap icon = noteReq.getImage();
            icon = BitmapUtil.isRecycled(icon) ? VolleyLoader.getInstance().get(
                    ShareUtil.getDefaultCoverPath(), 0, 0) : icon;
            Bitmap buffer = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);

            imageObj.setImagePath(noteReq.mImageURL);
            message.thumbData = BitmapUtil.bitmapToBytes(buffer, true);
            req.transaction = buildTransaction("img");
            BitmapUtil.recycle(buffer);
            message.mediaObject = imageObj;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean buildTextMessage(final SendMessageToWX.Req req, WXMediaMessage message) {
        WXTextObject obj = new WXTextObject();
        obj.text = shareReq.mContent;
        req.transaction = buildTransaction("text");
        // The text object carries mContent, while the description set in prepareMessage is
        // replaced with mSummary. This builder always returns true.
        message.description = shareReq.mSummary;
        message.mediaObject = obj;
        return true;
    }

}
