/*
 * Holds one ad as read from the ad server's JSON, plus the values needed to show it and handle a
 * click. parse reads one JSON object field by field. It drops image entries without a URL, a video
 * without a URL and groups without a name or URLs, and turns the extra-pairs text into extraMap.
 * It then derives imageUrls, imageWidth and imageHeight by calling collectImages and then
 * collectFirstImage. The AdInfoFields constructor copies a prefilled holder and runs the same
 * derivation. applyLayout writes fixed display values into the slot config and sizes the attached
 * text view once.
 */
package com.peldedex.adcode;

import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告信息实体对象
 *
 */
public class AdData2 {

	public String actionText;

	/**
	 * When set, this must be a TextSpanHolder: applyLayout casts it and would throw
	 * ClassCastException for any other type, while null makes applyLayout skip the view step.
	 */
	public AdLayoutTarget layoutTarget;

	/**
	 * Derived, never parsed directly: collectImages fills it from images, and if it is still
	 * empty, collectFirstImage uses the video's cover URL.
	 */
	public List<String> imageUrls;

	/**
	 * Slot settings assigned after parsing. applyLayout changes several of its fields in place, so
	 * every ad holding the same instance sees those changes.
	 */
	public AdSlotConfig playConfig;

	/**
	 * bidPrice and discount start at 0.0 and priority at 1 until a caller assigns them; parse
	 * never sets these three.
	 */
	public double bidPrice = 0.0;
	public double discount = 0.0;
	public double scale = 0.0;
	public int priority = 1;

	public boolean enabled = false;

	public String adId;
	public String sourceId;
	public String sourceName;
	public int sourceType;

	/**
	 * Holds only entries with a non-empty url, and is null rather than an empty list when no entry
	 * qualifies.
	 */
	public List<ImageItem> images;
	/**
	 * Null when the JSON had no video object or the video's url was empty, so a video that has
	 * only a cover is discarded.
	 */
	public VideoItem video;

	public String dspName;

	public int adStyle;
	public int width;
	public int height;
	public int interactionType;

	public String deepLink;
	public String deepLinkFallback;
	public String landingPage;
	public String targetPage;
	public String downloadUrl;
	public String appVersion;
	public String appDeveloper;
	public String privacyUrl;
	public String packageName;
	public int actionType;
	public String iconUrl;
	public String posterUrl;
	public long expireTime;
	public String linkUrl;
	public String appName;

	/**
	 * Pairs read from the JSON array text in videoUrl. It stays null when that text is empty or
	 * not an array. If an entry fails partway through, the map keeps only the pairs read before
	 * it.
	 */
	public Map<String, String> extraMap;

	public String buttonText;
	public String description;
	public String logoUrl;

	/**
	 * Keyed by group name, so a later group with the same name replaces the earlier one. It is
	 * null when no group qualifies.
	 */
	public Map<String, AdGroup> adGroups;

	public String coverUrl;

	public int slot;
	public int clickAction;
	public int pageType;
	public int closeMode;

	public String openUrl;
	public String fallbackUrl;
	public String reportUrl;

	public int rankIndex;

	public String expressTagName;
	public JSONArray expressTagItems;

	// JSON text of the extra key/value pairs
	public String videoUrl;

	/**
	 * Size of the main picture: the first image's size when images exist, otherwise the video's
	 * positive width or height when its cover stands in, otherwise 0.
	 */
	public int imageWidth;
	public int imageHeight;

	/**
	 * Leaves every field at its default; parse creates an instance with this constructor and then
	 * fills it field by field.
	 */
	public AdData2() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

    public String getIconUrl() {
        return iconUrl;
    }

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getDescription() {
		return description;
	}

	public String getAppName() {
		return appName;
	}

	public double getDiscount() {
		return discount;
	}

	public double getScale() {
		return scale;
	}

	public int getAdStyle(){return adStyle;}

    /**
     * Marker type for layoutTarget; applyLayout only works when the concrete object is a
     * TextSpanHolder.
     */
    public static interface AdLayoutTarget {
    }

    /**
     * Sets the config's sLevel and tLevel to its display rates and fixes the slot types, pop mode,
     * skip delay and cancel mode. Then, if a target is set, its owner is not laid out yet and its
     * text view exists, it gives that view centered FrameLayout params: width is the holder's
     * startIndex and height its endIndex.
     */
    public void applyLayout() {
        if (this.playConfig != null) {
        	this.playConfig.sLevel = this.playConfig.sDisplayRate;
        	this.playConfig.tLevel = this.playConfig.tDisplayRate;
        	this.playConfig.slotTypeA = 2;
        	this.playConfig.slotTypeB = 2;
        	this.playConfig.popMode = 1;
        	this.playConfig.skipDelay = 100;
        	this.playConfig.cancelMode = 0;
        }
        
		// With no layout target, only the config step above runs.
		if (this.layoutTarget == null) {
			return;
		}
		
		AdLayoutTarget target = this.layoutTarget;
        TextSpanHolder holder = (TextSpanHolder)target;
        TextSpanOwner owner = holder.owner;
        if(!owner.laidOut && holder.textView != null) {
            // The flag is set before the layout call, so later calls for any holder with this same
            // owner skip the whole block.
            TextSpanOwner.setLaidOutFlag(owner, true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(holder.startIndex, holder.endIndex);
            // 17 is Gravity.CENTER, which centers both horizontally and vertically.
            params.gravity = 17;
            holder.textView.setLayoutParams(params);
            holder.textView.requestLayout();
        }
		
	}

	/**
	 * Rebuilds imageUrls from images in order, skipping null items and null urls. If images is
	 * null or empty, imageUrls is left as it was. This must run before collectFirstImage, which
	 * acts only when imageUrls ended up empty.
	 */
	public void collectImages() {
        if(this.images != null && this.images.size() > 0) {
            this.imageUrls = new ArrayList();
            Iterator iterator = this.images.iterator();

            while(iterator.hasNext()) {
                ImageItem item = (ImageItem)iterator.next();
                if(item != null && item.url != null) {
                    this.imageUrls.add(item.url);
                }
            }
        }
    }

	/**
	 * Fallback when no image URL exists: the video's cover URL becomes the only image, and the
	 * video's width and height are taken when positive. Example: no images and a 640x360 video
	 * with a cover give one URL, imageWidth 640 and imageHeight 360. A 0x0 video keeps the earlier
	 * sizes.
	 */
	public final void collectFirstImage() {
		boolean noImages = this.imageUrls == null || this.imageUrls.isEmpty();
		VideoItem videoItem = this.video;
		if(noImages) {
			if(videoItem != null && !TextUtils.isEmpty(videoItem.imageUrl)) {
				if(videoItem.width > 0) {
					this.imageWidth = videoItem.width;
				}

				if(videoItem.height > 0) {
					this.imageHeight = videoItem.height;
				}

				this.imageUrls = new ArrayList();
				this.imageUrls.add(videoItem.imageUrl);
			}
		}

	}

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getLogoUrl() {
		return this.logoUrl;
	}

	/**
	 * Builds an ad from one server JSON object. The opt getters return an empty string for a
	 * missing string field and 0 for a missing number, so reading plain fields never throws. Only
	 * the extra-pairs step can fail, and it catches its own errors.
	 */
	public static AdData2 parse(JSONObject object) {
		// Stays null unless at least one valid group is found below.
		HashMap groups = null;
		AdData2 ad = new AdData2();
		ad.adId = object.optString(ParamKeyY.idKey);
		ad.sourceId = object.optString(ParamKeyY.sourceIdKey);
		ad.sourceName = object.optString(ParamKeyY.sourceNameKey);
		ad.sourceType = object.optInt(AdJsonKeys.sourceTypeKey);
		JSONArray imageArray = object.optJSONArray(AdJsonKeys.imagesKey);
		ArrayList<ImageItem> imageList;
		// Entries that are not objects or have an empty url are skipped. For example, three
		// entries with urls "a", "" and "b" give a list of two images.
		if (imageArray != null && imageArray.length() > 0) {
			imageList = new ArrayList<>();
			for (int i = 0; i < imageArray.length(); i++) {
				JSONObject imageObject = imageArray.optJSONObject(i);
				if (imageObject != null) {
					ImageItem image = new ImageItem();
					image.url = imageObject.optString(ParamKeyY.urlKey);
					image.width = imageObject.optInt(ParamKeyY.widthKey);
					image.height = imageObject.optInt(ParamKeyY.heightKey);
					if (!TextUtils.isEmpty(image.url)) {
						imageList.add(image);
					}
				}
			}
			// Keeps images either null or non-empty, never an empty list.
			if (imageList.size() <= 0) {
				imageList = null;
			}
		} else {
			imageList = null;
		}
		ad.images = imageList;
		JSONObject videoObject = object.optJSONObject(AdJsonKeys.videoKey);
		VideoItem videoItem;
		if (videoObject != null) {
			videoItem = new VideoItem();
			videoItem.url = videoObject.optString(ParamKeyY.urlKey);
			videoObject.optInt(AdJsonKeys.videoTypeKey);
			videoItem.width = videoObject.optInt(ParamKeyY.widthKey);
			videoItem.height = videoObject.optInt(ParamKeyY.heightKey);
			videoItem.size = videoObject.optLong(AdJsonKeys.videoSizeKey);
			videoItem.duration = videoObject.optInt(AdJsonKeys.videoDurationKey);
			videoItem.imageUrl = videoObject.optString(AdJsonKeys.videoCoverKey);
			videoObject.optInt(AdJsonKeys.videoFlagKey);
			// A video without a url is dropped even if it carries a cover, so the cover fallback
			// in collectFirstImage only applies to videos that have a url.
			if (TextUtils.isEmpty(videoItem.url)) {
				videoItem = null;
			}
		} else {
			videoItem = null;
		}
		ad.video = videoItem;
		ad.dspName = object.optString(AdJsonKeys.dspNameKey);
		object.optInt(AdJsonKeys.extraFlagKey);
		ad.adStyle = object.optInt(ExtraKeys.adStyleKey);
		ad.width = object.optInt(AdJsonKeys.widthKey);
		ad.height = object.optInt(AdJsonKeys.heightKey);
		object.optInt(AdJsonKeys.unusedCountKey);
		ad.interactionType = object.optInt(AdJsonKeys.interactionTypeKey);
		ad.deepLink = object.optString(AdJsonKeys.deepLinkKey);
		ad.deepLinkFallback = object.optString(AdJsonKeys.deepLinkFallbackKey);
		ad.landingPage = object.optString(AdJsonKeys.landingPageKey);
		ad.targetPage = object.optString(AdJsonKeys.targetPageKey);
		ad.downloadUrl = object.optString(AdJsonKeys.downloadUrlKey);
		ad.appVersion = object.optString(AdJsonKeys.appVersionKey);
		ad.appDeveloper = object.optString(AdJsonKeys.appDeveloperKey);
		ad.privacyUrl = object.optString(AdJsonKeys.privacyUrlKey);
		ad.packageName = object.optString(AdJsonKeys.packageNameKey);
		ad.actionType = object.optInt(AdJsonKeys.actionTypeKey);
		ad.iconUrl = object.optString(AdJsonKeys.iconUrlKey);
		ad.posterUrl = object.optString(AdJsonKeys.posterUrlKey);
		ad.expireTime = object.optLong(AdJsonKeys.expireTimeKey);
		ad.linkUrl = object.optString(AdJsonKeys.linkUrlKey);
		ad.appName = object.optString(AdJsonKeys.appNameKey);
		ad.videoUrl = object.optString(AdJsonKeys.videoUrlKey);
		ad.buttonText = object.optString(AdJsonKeys.buttonTextKey);
		ad.description = object.optString(AdJsonKeys.descriptionKey);
		ad.logoUrl = object.optString(AdJsonKeys.logoUrlKey);
		JSONArray groupArray = object.optJSONArray(AdJsonKeys.adGroupsKey);
		// Each group object becomes an AdGroup made of its name, its non-empty URLs and its type;
		// only groups passing the check below are kept.
		if (groupArray != null && groupArray.length() > 0) {
			HashMap groupMap = new HashMap<>();
			for (int i = 0; i < groupArray.length(); i++) {
				JSONObject groupObject = groupArray.optJSONObject(i);
				if (groupObject != null) {
					String name = groupObject.optString(AdJsonKeys.groupNameKey);
					ArrayList<String> urls = new ArrayList<>();
					JSONArray urlArray = groupObject.optJSONArray(AdJsonKeys.groupUrlsKey);
					if (urlArray != null && urlArray.length() > 0) {
						for (int j = 0; j < urlArray.length(); j++) {
							String url = urlArray.optString(j);
							// Empty strings are skipped, and so are entries for which optString
							// returns an empty string.
							if (!TextUtils.isEmpty(url)) {
								urls.add(url);
							}
						}
					}
					int type = groupObject.optInt(AdJsonKeys.groupTypeKey);
					AdGroup group = new AdGroup();
					group.name = name;
					group.urls = urls;
					group.type = type;
					List<String> groupUrls;
					boolean valid;
					// A group counts only with a non-empty name and at least one non-empty URL.
					// For example, a group whose urls are "" and "" is dropped because both were
					// skipped above.
					if (!TextUtils.isEmpty(name) && (groupUrls = group.urls) != null && groupUrls.size() > 0) {
						valid = true;
					} else {
						valid = false;
					}
					if (valid) {
						// A duplicate name replaces the group stored before it.
						groupMap.put(name, group);
					}
				}
			}
			// An array with no valid group leaves adGroups null rather than an empty map.
			if (!groupMap.isEmpty()) {
				groups = groupMap;
			}
		}
		ad.adGroups = groups;
		object.optInt(AdJsonKeys.unusedFlagKey);
		ad.coverUrl = object.optString(AdJsonKeys.coverUrlKey);
		object.optInt(AdJsonKeys.unusedIntKey);
		ad.slot = object.optInt(AdJsonKeys.slotKey);
		ad.clickAction = object.optInt(AdJsonKeys.clickActionKey);
		ad.pageType = object.optInt(AdJsonKeys.pageTypeKey);
		ad.closeMode = object.optInt(AdJsonKeys.closeModeKey);
		ad.openUrl = object.optString(AdJsonKeys.openUrlKey);
		ad.fallbackUrl = object.optString(AdJsonKeys.fallbackUrlKey);
		ad.reportUrl = object.optString(AdJsonKeys.reportUrlKey);
		ad.scale = object.optDouble("", 0.0);
		ad.rankIndex = object.optInt("", 0);
		ad.expressTagName = object.optString("");
		ad.expressTagItems = object.optJSONArray("");
		// Reads videoUrl as a JSON array of objects, each holding the id and value keys; two
		// entries with ids a and b give a map of size 2. Any exception is swallowed: text that is
		// not an array leaves extraMap null, and an entry missing a key stops the loop with the
		// earlier pairs kept.
		try {
			if (!TextUtils.isEmpty(ad.videoUrl)) {
				JSONArray extraArray = new JSONArray(ad.videoUrl);
				if (extraArray.length() > 0) {
					ad.extraMap = new HashMap<>();
					for (int i = 0; i < extraArray.length(); i++) {
						JSONObject entry = extraArray.getJSONObject(i);
						String key = entry.getString(ParamKeyY.idKey);
						String value = entry.getString(ParamKeyY.valueKey);
						ad.extraMap.put(key, value);
					}
				}
			}
		} catch (Exception e) {
		}
		// Order matters: collectImages fills imageUrls, collectFirstImage acts only when it stayed
		// empty, and then the first image's size replaces any size taken from the video.
		ad.collectImages();
		ad.collectFirstImage();
		List<ImageItem> imageItems = ad.images;
		if (imageItems != null && imageItems.size() > 0) {
			// Only the first image's size is used, even when later images have other sizes.
			ImageItem first = ad.images.get(0);
			if (first != null) {
				ad.imageWidth = first.width;
				ad.imageHeight = first.height;
			}
		}
		return ad;
	}

	/**
	 * Plain holder that the second constructor copies from; each static getter just reads that
	 * field from the instance passed in.
	 */
	public static class AdInfoFields{
		public String adId;

		public String sourceId;

		public String sourceName;

		public int sourceType;

		public List<ImageItem> images;

		public VideoItem video;

		public String dspName;

		public int extraFlag;

		public int adStyle;

		public int width;

		public int height;

		public int unusedCount;

		public int interactionType;

		public String deepLink;

		public String deepLinkFallback;

		public String landingPage;

		public String targetPage;

		public String downloadUrl;

		public String appDeveloper;

		public String privacyUrl;

		public String packageName;

		public int actionType;

		public String iconUrl;

		public String posterUrl;

		public long expireTime;

		public String linkUrl;

		public String appName;

		public Map<String, String> extraMap;

		public String buttonText;

		public String description;

		public String logoUrl;

		public Map<String, AdGroup> adGroups;

		public int unusedFlag;

		public String coverUrl;

		public int unusedInt;

		public int slot;

		public int clickAction;

		public int pageType;

		public int closeMode;

		public String openUrl;

		public String fallbackUrl;

		public String reportUrl;

		public double scale;

		public int rankIndex;

		public String tagName;

		public JSONArray tagArray;

		public static String getAdId(AdInfoFields adInfoFields) {
			return adInfoFields.adId;
		}

		public static String getSourceId(AdInfoFields adInfoFields) {
			return adInfoFields.sourceId;
		}

		public static String getSourceName(AdInfoFields adInfoFields) {
			return adInfoFields.sourceName;
		}

		public static int getSourceType(AdInfoFields adInfoFields) {
			return adInfoFields.sourceType;
		}

		public static List getImages(AdInfoFields adInfoFields) {
			return adInfoFields.images;
		}

		public static VideoItem getVideo(AdInfoFields adInfoFields) {
			return adInfoFields.video;
		}

		public static String getDspName(AdInfoFields adInfoFields) {
			return adInfoFields.dspName;
		}

		public static int getExtraFlag(AdInfoFields adInfoFields) {
			return adInfoFields.extraFlag;
		}

		public static int getAdStyle(AdInfoFields adInfoFields) {
			return adInfoFields.adStyle;
		}

		public static int getWidth(AdInfoFields adInfoFields) {
			return adInfoFields.width;
		}

		public static int getHeight(AdInfoFields adInfoFields) {
			return adInfoFields.height;
		}

		/**
		 * Always returns null; the constructor calls it and then assigns null to appVersion
		 * itself.
		 */
		public static String validateNull(AdInfoFields adInfoFields){
			return null;
		}

		public static int getUnusedCount(AdInfoFields adInfoFields) {
			return adInfoFields.unusedCount;
		}

		public static int getInteractionType(AdInfoFields adInfoFields) {
			return adInfoFields.interactionType;
		}

		public static String getDeepLink(AdInfoFields adInfoFields) {
			return adInfoFields.deepLink;
		}

		public static String getDeepLinkFallback(AdInfoFields adInfoFields) {
			return adInfoFields.deepLinkFallback;
		}

		public static String getLandingPage(AdInfoFields adInfoFields) {
			return adInfoFields.landingPage;
		}

		public static String getTargetPage(AdInfoFields adInfoFields) {
			return adInfoFields.targetPage;
		}

		public static String getDownloadUrl(AdInfoFields adInfoFields) {
			return adInfoFields.downloadUrl;
		}

		public static String getAppDeveloper(AdInfoFields adInfoFields) {
			return adInfoFields.appDeveloper;
		}

		public static String getPrivacyUrl(AdInfoFields adInfoFields) {
			return adInfoFields.privacyUrl;
		}

		public static String getPackageName(AdInfoFields adInfoFields) {
			return adInfoFields.packageName;
		}

		public static int getActionType(AdInfoFields adInfoFields) {
			return adInfoFields.actionType;
		}

		public static String getIconUrl(AdInfoFields adInfoFields) {
			return adInfoFields.iconUrl;
		}

		public static String getPosterUrl(AdInfoFields adInfoFields) {
			return adInfoFields.posterUrl;
		}

		public static long getExpireTime(AdInfoFields adInfoFields) {
			return adInfoFields.expireTime;
		}

		public static String getLinkUrl(AdInfoFields adInfoFields) {
			return adInfoFields.linkUrl;
		}

		public static String getAppName(AdInfoFields adInfoFields) {
			return adInfoFields.appName;
		}

		public static Map getExtraMap(AdInfoFields adInfoFields) {
			return adInfoFields.extraMap;
		}

		public static String getButtonText(AdInfoFields adInfoFields) {
			return adInfoFields.buttonText;
		}

		public static String getDescription(AdInfoFields adInfoFields) {
			return adInfoFields.description;
		}

		public static String getLogoUrl(AdInfoFields adInfoFields) {
			return adInfoFields.logoUrl;
		}

		public static Map getAdGroups(AdInfoFields adInfoFields) {
			return adInfoFields.adGroups;
		}

		public static int getUnusedFlag(AdInfoFields adInfoFields) {
			return adInfoFields.unusedFlag;
		}

		public static String getCoverUrl(AdInfoFields adInfoFields) {
			return adInfoFields.coverUrl;
		}

		public static int getUnusedInt(AdInfoFields adInfoFields) {
			return adInfoFields.unusedInt;
		}

		public static int getSlot(AdInfoFields adInfoFields) {
			return adInfoFields.slot;
		}

		public static int getClickAction(AdInfoFields adInfoFields) {
			return adInfoFields.clickAction;
		}

		public static int getPageType(AdInfoFields adInfoFields) {
			return adInfoFields.pageType;
		}

		public static int getCloseMode(AdInfoFields adInfoFields) {
			return adInfoFields.closeMode;
		}

		public static String getOpenUrl(AdInfoFields adInfoFields) {
			return adInfoFields.openUrl;
		}

		public static String getFallbackUrl(AdInfoFields adInfoFields) {
			return adInfoFields.fallbackUrl;
		}

		public static String getReportUrl(AdInfoFields adInfoFields) {
			return adInfoFields.reportUrl;
		}

		public static double getScale(AdInfoFields adInfoFields) {
			return adInfoFields.scale;
		}

		public static int getRankIndex(AdInfoFields adInfoFields) {
			return adInfoFields.rankIndex;
		}

		public static String getTagName(AdInfoFields adInfoFields) {
			return adInfoFields.tagName;
		}

		public static JSONArray getTagArray(AdInfoFields adInfoFields) {
			return adInfoFields.tagArray;
		}
	}


	/**
	 * Copies the holder field by field, so both objects share the same lists, maps and video
	 * object. appVersion always ends up null, and the pricing fields keep their defaults. The same
	 * image derivation as in parse then follows.
	 */
	public AdData2(AdInfoFields adInfoFields) {
		this.adId = AdInfoFields.getAdId(adInfoFields);
		this.sourceId = AdInfoFields.getSourceId(adInfoFields);
		this.sourceName = AdInfoFields.getSourceName(adInfoFields);
		this.sourceType = AdInfoFields.getSourceType(adInfoFields);
		this.images = AdInfoFields.getImages(adInfoFields);
		this.video = AdInfoFields.getVideo(adInfoFields);
		this.dspName = AdInfoFields.getDspName(adInfoFields);
		AdInfoFields.getExtraFlag(adInfoFields);
		this.adStyle = AdInfoFields.getAdStyle(adInfoFields);
		this.width = AdInfoFields.getWidth(adInfoFields);
		this.height = AdInfoFields.getHeight(adInfoFields);
		AdInfoFields.getUnusedCount(adInfoFields);
		this.interactionType = AdInfoFields.getInteractionType(adInfoFields);
		this.deepLink = AdInfoFields.getDeepLink(adInfoFields);
		this.deepLinkFallback = AdInfoFields.getDeepLinkFallback(adInfoFields);
		this.landingPage = AdInfoFields.getLandingPage(adInfoFields);
		this.targetPage = AdInfoFields.getTargetPage(adInfoFields);
		this.downloadUrl = AdInfoFields.getDownloadUrl(adInfoFields);
		AdInfoFields.validateNull(adInfoFields);
		this.appVersion = null;
		this.appDeveloper = AdInfoFields.getAppDeveloper(adInfoFields);
		this.privacyUrl = AdInfoFields.getPrivacyUrl(adInfoFields);
		this.packageName = AdInfoFields.getPackageName(adInfoFields);
		this.actionType = AdInfoFields.getActionType(adInfoFields);
		this.iconUrl = AdInfoFields.getIconUrl(adInfoFields);
		this.posterUrl = AdInfoFields.getPosterUrl(adInfoFields);

		this.expireTime = AdInfoFields.getExpireTime(adInfoFields);

		this.linkUrl = AdInfoFields.getLinkUrl(adInfoFields);
		this.appName = AdInfoFields.getAppName(adInfoFields);
		this.extraMap = AdInfoFields.getExtraMap(adInfoFields);
		this.buttonText = AdInfoFields.getButtonText(adInfoFields);
		this.description = AdInfoFields.getDescription(adInfoFields);
		this.logoUrl = AdInfoFields.getLogoUrl(adInfoFields);
		this.adGroups = AdInfoFields.getAdGroups(adInfoFields);
		AdInfoFields.getUnusedFlag(adInfoFields);
		this.coverUrl = AdInfoFields.getCoverUrl(adInfoFields);
		AdInfoFields.getUnusedInt(adInfoFields);
		this.slot = AdInfoFields.getSlot(adInfoFields);
		this.clickAction = AdInfoFields.getClickAction(adInfoFields);
		this.pageType = AdInfoFields.getPageType(adInfoFields);
		this.closeMode = AdInfoFields.getCloseMode(adInfoFields);
		this.openUrl = AdInfoFields.getOpenUrl(adInfoFields);
		this.fallbackUrl = AdInfoFields.getFallbackUrl(adInfoFields);
		this.reportUrl = AdInfoFields.getReportUrl(adInfoFields);
		this.scale = AdInfoFields.getScale(adInfoFields);
		this.rankIndex = AdInfoFields.getRankIndex(adInfoFields);
		this.expressTagName = AdInfoFields.getTagName(adInfoFields);
		this.expressTagItems = AdInfoFields.getTagArray(adInfoFields);
		if (this.extraMap != null) {
			this.videoUrl = this.extraMap.toString();
		}

		// Same order as in parse; the first image's getWidth and getHeight then replace any size
		// taken from the video.
		this.collectImages();
		this.collectFirstImage();
		if(this.images != null && !this.images.isEmpty()) {
			ImageItem first = this.images.get(0);
			if(first != null) {
				this.imageWidth = first.getWidth();
				this.imageHeight = first.getHeight();
			}
		}
	}


	/**
	 * What a click (AdClickHandler2) reads beyond the ad server's answer (AdCodeProto has no field for them): the
	 * landing page's check (flag, extra base url and codes), the click's context ids and a WeChat mini program.
	 */
	public String extra;
	public JSONArray extraList;
	public int flag;
	public String slotId;
	public String gid;
	public String psid;
	public String msid;
	public String pc;
	public String miniUserName;
	public String miniPath;
	public String miniAppId;
	/** The app's size and pages the download confirmation shows (DialogHelper). */
	public String appSize;
	public String permissionsUrl;
	public String functionDescUrl;

	/** The own template the ad is drawn with (the cards set theirs: 101, 102). */
	public void setTemplateId(int id) {
		// Replaces the adStyle that parse read or the constructor copied.
		this.adStyle = id;
	}
}
