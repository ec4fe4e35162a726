package com.calbedor.heycar.userlib.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.heycar.userlib.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HeyCar's signed-in user to mainlib's UserHelper (the article module's user), which reads
 * content://com.calbedor.main.me.data.user/getuserinfo through PluginDataHelper and watches it for
 * changes: one row whose one column is {"returncode":0,"result":{...}} with the user in the fields
 * UserHelper parses (the token is the PcpopClub ticket HeyCar's own requests send), or
 * {"returncode":-1} when no one is signed in. HeyCarSpHelper notifies USER_INFO_URI when the
 * stored user changes.
 */
public class UserInfoProvider extends ContentProvider {

    public static final Uri USER_INFO_URI = Uri.parse("content://com.calbedor.main.me.data.user/getuserinfo");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String answer = "{\"returncode\":-1}";
        UserInfo info = HeyCarUserHelper.getInstance().getUserInfo();
        if (info != null) {
            try {
                JSONObject user = new JSONObject();
                user.put("loginname", text(info.NickName));
                user.put("userid", info.userid);
                user.put("nickname", text(info.NickName));
                user.put("userpic", text(info.Minpic));
                user.put("usertoken", text(info.PcpopClub));
                // HeyCar signs in by phone code, so a user with a phone number has it verified.
                user.put("allowpost", TextUtils.isEmpty(info.MobilePhone) ? 0 : 1);
                user.put("mobilephone", text(info.MobilePhone));
                user.put("isvuser", 0);
                user.put("SessionLogin", text(info.SessionLogin));
                answer = new JSONObject().put("returncode", 0).put("result", user).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{answer});
        return cursor;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
