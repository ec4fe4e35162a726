/*
 * Performs writes through query(). The URI's authority picks favourites or histories, its last
 * path segment picks the action, and its query parameters carry the values handed to FavoritesDb
 * or HistoryDb. The other ContentProvider methods change nothing.
 */
package com.calbedor.main.article.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.util.StringUtil;

/**
 * Serves the article module's favourites and history to ProviderUtil (through
 * PluginDataHelper): content://com.calbedor.plugin.article.data.favorites/{insertfavoritesdata,
 * updatefavoritessyncdata, updatefavoritesdata} and content://com.calbedor.plugin.article.data.histories/insert,
 * each with its values as query parameters. Every query answers one row whose one column is
 * {"returncode":0} on success or {"returncode":-1}.
 */
public class ArticleDataProvider extends ContentProvider {

    private static final String AUTHORITY_FAVORITES = "com.calbedor.plugin.article.data.favorites";
    private static final String AUTHORITY_HISTORIES = "com.calbedor.plugin.article.data.histories";

    @Override
    public boolean onCreate() {
        // Nothing is opened here. The database opens on the first query that reaches FavoritesDb
        // or HistoryDb.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays false for an unknown authority or action, so those answer -1 without touching the
        // database.
        boolean ok = false;
        String action = uri.getLastPathSegment();
        if (AUTHORITY_FAVORITES.equals(uri.getAuthority())) {
            DBFavoritesEntity entity = new DBFavoritesEntity();
            // A missing or empty number becomes 0 through intParam; for example, a URI without
            // typeid writes type 0.
            entity.setTypeId(intParam(uri, "typeid"));
            entity.setContentId(intParam(uri, "contentid"));
            // The update actions write only action and timestamp from these four fields, plus
            // issync set to 0. The insert also reads issync and content.
            entity.setAction(intParam(uri, "action"));
            entity.setTimestamp(uri.getQueryParameter("timestamp"));
            if ("insertfavoritesdata".equals(action)) {
                entity.setIsSync(intParam(uri, "issync"));
                entity.setContent(uri.getQueryParameter("content"));
                // The insert is a replace, so an existing favourite of the same type and id is
                // overwritten in full.
                ok = FavoritesDb.getInstance().insert(entity);
            } else if ("updatefavoritessyncdata".equals(action) || "updatefavoritesdata".equals(action)) {
                // A change the server has not had yet.
                ok = FavoritesDb.getInstance().updateAction(entity, 0);
            }
        } else if (AUTHORITY_HISTORIES.equals(uri.getAuthority()) && "insert".equals(action)) {
            HistoriesDBEntity entity = new HistoriesDBEntity();
            entity.setTypeId(intParam(uri, "typeid"));
            entity.setContentId(intParam(uri, "contentid"));
            entity.setContent(uri.getQueryParameter("content"));
            // Parameter names are matched exactly, and this one is read as isHide with a capital
            // H.
            entity.setIsHide(intParam(uri, "isHide"));
            ok = HistoryDb.getInstance().insert(entity);
        }
        // The single column is named result, and callers read the JSON text from it.
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{"{\"returncode\":" + (ok ? 0 : -1) + "}"});
        return cursor;
    }

    private static int intParam(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        // An absent or empty value gives 0 without parsing; any other text goes to
        // StringUtil.getInt with 0 as its second argument.
        return TextUtils.isEmpty(value) ? 0 : StringUtil.getInt(value, 0);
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
