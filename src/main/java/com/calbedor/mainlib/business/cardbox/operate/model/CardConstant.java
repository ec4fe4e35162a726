/*
 * Host names used when rewriting card links. Each KEY_HOST_* is a host as it arrives in a card
 * link, and the VALUE_HOST_* beside it is the text CardSchemaUtil puts in its place. A pair with
 * identical text leaves the link unchanged but still marks the host as known. A value with a slash
 * adds a path segment after the scheme. For example, "camera" becomes "imgocr/camera".
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * Holds constants only; the key-to-value pairing is built in CardSchemaUtil's static map, so
 * adding a pair here has no effect until it is also put into that map.
 */
public class CardConstant {
	public static final String KEY_HOST_SPEC_MAIN = "specmain";
	public static final String KEY_HOST_SPEC_CONFIG = "specconfig";
	public static final String KEY_HOST_RADIO_HOME = "radio";//电台首页
	public static final String KEY_HOST_PLATFORM_DETAIL = "platform";
	public static final String KEY_HOST_PLATFORM_USER_INFO = "platformuserinfo";
	public static final String KEY_HOST_IMGOCR_HOME = "camera";//拍照识车页
	/**
	 * Spec hosts keep their text; their map entries only make the rewrite step accept them.
	 */
	public static final String VALUE_HOST_SPEC_MAIN = "specmain";
	public static final String VALUE_HOST_SPEC_CONFIG = "specconfig";
	public static final String VALUE_HOST_IMGOCR_HOME = "imgocr/camera";//拍照识车页
	public static final String VALUE_HOST_PLATFORM_DETAIL = "platformdetail";
	public static final String VALUE_HOST_PLATFORM_USER_INFO = "platformuserinfo";
	public static final String VALUE_HOST_RADIO_HOME = "radio/radiohome";
	
    /**
     * 本地scheme的跳转字段
     * KEY_HOST_* 为当前的接口scheme跳转的字段
     * VALUE_HOST_* 是scheme重新拼装后的跳转字段
     */
	public static final String KEY_HOST_TOPIC_LIST = "topiclist";
	public static final String VALUE_HOST_TOPIC_LIST = "topiclist";
	
	public static final String KEY_HOST_SERIES_DEALER = "seriesdealer";
	public static final String VALUE_HOST_SERIES_DEALER = "seriesdealer";
	
	public static final String KEY_HOST_SERIES_MAIN = "seriesmain";
	public static final String VALUE_HOST_SERIES_MAIN = "seriesmain";
	
	public static final String KEY_HOST_CAR_ALBUM = "caralbum";
	/**
	 * Differs from its key, and CardSchemaUtil also appends carType=3 and renames pageindex to
	 * index for this value.
	 */
	public static final String VALUE_HOST_CAR_ALBUM = "carpicturepage";
	
	public static final String KEY_HOST_SERIES_PICTURE = "seriespicture";
	public static final String VALUE_HOST_SERIES_PICTURE = "seriespicture";
	
	public static final String KEY_HOST_DEALER_MAP = "dealermap";
	public static final String VALUE_HOST_DEALER_MAP = "seriesdealermap";
	
	public static final String KEY_HOST_DEALER_TEL = "dealertel";
	public static final String VALUE_HOST_DEALER_TEL = "dealertel";
	
	public static final String KEY_HOST_ASK_PRICE = "asklowprice";
	public static final String VALUE_HOST_ASK_PRICE = "saleinquiry";
	
	public static final String KEY_HOST_ARTICLE_DETAIL = "articledetail";
	public static final String VALUE_HOST_ARTICLE_DETAIL = "articledetail";
	
	public static final String KEY_HOST_TOPIC_DETAIL = "topicdetail";
	public static final String VALUE_HOST_TOPIC_DETAIL = "topicdetail";
	
	public static final String KEY_HOST_REPUTATION_DETAIL = "reputationdetail";
	/**
	 * Both reputation hosts are renamed, so a link with host reputationdetail opens the page
	 * registered under koubeidetail.
	 */
	public static final String VALUE_HOST_REPUTATION_DETAIL = "koubeidetail";
	
	public static final String KEY_HOST_REPUTATION_LIST = "reputationlist";
	public static final String VALUE_HOST_REPUTATION_LIST = "koubeilist";
	
	public static final String KEY_HOST_VIDEO_DETAIL = "videodetail";
	public static final String VALUE_HOST_VIDEO_DETAIL = "videodetail";
	
	public static final String KEY_HOST_SALER_RANKING = "priceviewlist";
	/**
	 * The ranking rewrite also appends argfrom=SearchActivity after renaming the host.
	 */
	public static final String VALUE_HOST_SALER_RANKING = "saleranking";
	
	public static final String KEY_HOST_PRICE_DETAIL = "pricedetail";
	/**
	 * The price detail rewrite also renames articleid/articletype to newsid/newstype and adds the
	 * inquiry parameters.
	 */
	public static final String VALUE_HOST_PRICE_DETAIL = "saledetail";
	
	public static final String KEY_HOST_CALCULATOR = "calculatorresult";
	public static final String VALUE_HOST_CALCULATOR = "buycarcalculatedetail";

	public static final String KEY_HOST_SHUOKE_DETAIL = "shuokedetail";
	public static final String VALUE_HOST_SHUOKE_DETAIL = "shuokedetail";
	
	public static final String KEY_HOST_COMMON_BROWSER = "insidebrowser";
	public static final String VALUE_HOST_COMMON_BROWSER = "insidebrowser";
	
	/**
	 * Declared value-first, unlike its neighbours; the pair still maps thirdpartydetail to
	 * article/thirdpartydetail.
	 */
	public static final String VALUE_HOST_THIRD_PARTY_DETAIL = "article/thirdpartydetail";
	public static final String KEY_HOST_THIRD_PARTY_DETAIL = "thirdpartydetail";

    /**
     * The incoming host is the bare word main, which the rewrite turns into the path garage/main.
     */
    public static final String KEY_HOST_GARAGE_MAIN = "main";
    public static final String VALUE_HOST_GARAGE_MAIN = "garage/main";

}
