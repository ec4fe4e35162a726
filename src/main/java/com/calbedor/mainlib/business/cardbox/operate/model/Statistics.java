/*
 * Reporting payload attached to a card link and passed to postPV when the link is opened. Equality
 * compares all five string fields with null-safe TextUtils.equals. The hash skips empty fields.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import android.text.TextUtils;

public class Statistics {

    public String pvid;
    public String cardtype;
    public String link;

    public String pos;

    public String cardlaunchid;

    /**
     * TextUtils.equals treats two nulls as equal, so objects whose fields are all unset compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Statistics that = (Statistics) o;
        return  TextUtils.equals(pvid, that.pvid) &&
                TextUtils.equals(cardtype, that.cardtype) &&
                TextUtils.equals(link, that.link) &&
                TextUtils.equals(pos, that.pos) &&
                TextUtils.equals(cardlaunchid, that.cardlaunchid);
    }

    /**
     * A null or empty field adds nothing and is not multiplied by 31, so pvid="x" with the rest
     * empty hashes the same as cardtype="x" with the rest empty; such collisions are allowed
     * because equals still tells them apart.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if(!TextUtils.isEmpty(pvid))
        result = pvid.hashCode();
        if(!TextUtils.isEmpty(cardtype))
        result = 31 * result + cardtype.hashCode();
        if(!TextUtils.isEmpty(link))
        result = 31 * result + link.hashCode();
        if(!TextUtils.isEmpty(pos))
        result = 31 * result + pos.hashCode();
        if(!TextUtils.isEmpty(cardlaunchid))
        result = 31 * result + cardlaunchid.hashCode();
        return result;
    }
}
