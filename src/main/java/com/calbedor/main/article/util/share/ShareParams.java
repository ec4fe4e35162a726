package com.calbedor.main.article.util.share;

/**
 * What a share of an article page carries: its text, link and pictures, the statistics of the
 * share (PVParams) and, for the car friend circle, where the card leads (CarFriendParams).
 */
public class ShareParams {

    public String title;
    public String content;
    public String shareUrl;
    public String imageUrl;
    public String logoUrl;
    public String nickName;
    public int source;

    public PVParams pvParams;
    public CarFriendParams carFriendParams;

    /**
     * Sets pvParams for the object shared; the share type is filled in once a platform is chosen.
     */
    public void generatePvParams(String objectTypeId, String objectId, String seriesId, String specId) {
        pvParams = PVParams.generatePvParams(objectTypeId, objectId, seriesId, specId, null);
    }

    public static class PVParams {
        public String objectTypeId;
        public String objectId;
        public String seriesId;
        public String specId;
        public String shareType;

        public static PVParams generatePvParams(String objectTypeId, String objectId, String seriesId,
                                                String specId, String shareType) {
            PVParams params = new PVParams();
            params.objectTypeId = objectTypeId;
            params.objectId = objectId;
            params.seriesId = seriesId;
            params.specId = specId;
            params.shareType = shareType;
            return params;
        }
    }

    public static class CarFriendParams {
        public String type;
        public String objId;
        public String schemeUrl;
        public String bottomTips;

        public static CarFriendParams generatePvParams(String type, String objId, String schemeUrl, String bottomTips) {
            CarFriendParams params = new CarFriendParams();
            params.type = type;
            params.objId = objId;
            params.schemeUrl = schemeUrl;
            params.bottomTips = bottomTips;
            return params;
        }
    }
}
