/*
 * Turns page life-cycle calls into page-view begin and end events sent through UmsAgent. Begin and
 * end both check the started flag on the page's PvEntity, so repeated resume and menu-visibility
 * calls give one begin per view and never an end without a begin. A content id that a servant's
 * answer sets on the entity goes out with the page's next begin.
 */
package com.calbedor.statistics.pv.aspectj;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calbedor.statistics.pv.PvCore;
import com.calbedor.statistics.pv.Interface.PvListener;
import com.calbedor.statistics.pv.Interface.PvParamListener;
import com.calbedor.statistics.pv.Interface.PvServantListener;
import com.calbedor.statistics.pv.entity.PvEntity;
import com.calbedor.ums.UmsAgent;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.HashMap;

/**
 * The page-view aspect, woven around the pages' life-cycle methods (and the servants'
 * afterOnReceiveData). A page that is a PvListener starts its view when it resumes while seen (a
 * fragment: resumed, with its menu visible), and ends it when it pauses or its menu is hidden. A
 * view is sent as UmsAgent page-view begin / end under "<page class>_pv", with the page's
 * PvParamListener values; a servant's answer gives its page the content id it loaded.
 */
public class PvTracer {

    private static final String TAG = "PvTracer";
    private static final PvTracer INSTANCE = new PvTracer();

    /**
     * The one instance the woven advice runs on; it holds no state, since all view state lives in
     * each page's PvEntity.
     */
    public static PvTracer aspectOf() {
        return INSTANCE;
    }

    /**
     * Passes onCreate through untouched; no view starts before resume.
     */
    public Object Pointcut_onCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    /**
     * Runs onResume first, then begins the view; a fragment that resumes while hidden or off its
     * page begins later through setMenuVisibility.
     */
    public Object Pointcut_onResume(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();
        Object page = joinPoint.getThis();
        if (isSeen(page)) {
            begin(page);
        }
        return result;
    }

    /**
     * Ends the view before the page's own onPause runs, so the end is sent even if that pause code
     * throws.
     */
    public Object Pointcut_onPause(ProceedingJoinPoint joinPoint) throws Throwable {
        end(joinPoint.getThis());
        return joinPoint.proceed();
    }

    /**
     * Reads the fragment's state after the call, so isMenuVisible already holds the new value; a
     * resumed fragment being shown begins, and any other change ends, which does nothing when no
     * view runs.
     */
    public Object Pointcut_setMenuVisibility(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();
        Object page = joinPoint.getThis();
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (fragment.isResumed() && fragment.isMenuVisible()) {
                begin(page);
            } else {
                end(page);
            }
        }
        return result;
    }

    /**
     * After a servant's data has been handled, gives its page the loaded content id; the id is
     * only sent with the page's next begin, not with a view already running.
     */
    public Object Pointcut_afterOnReceiveData(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();
        Object servant = joinPoint.getThis();
        if (servant instanceof PvServantListener) {
            Object page = ((PvServantListener) servant).getPvCurrentInterface();
            String contentId = ((PvServantListener) servant).getPvCurrentContentId();
            if (page instanceof PvListener && contentId != null) {
                PvEntity entity = ((PvListener) page).getPvEntity();
                if (entity != null) {
                    entity.setContentId(contentId);
                }
            }
        }
        return result;
    }

    /**
     * An activity always counts as seen; a fragment needs its menu visible, its user-visible hint
     * set and not to be hidden. Any other type is never seen.
     */
    private static boolean isSeen(Object page) {
        if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            return fragment.isMenuVisible() && fragment.getUserVisibleHint() && !fragment.isHidden();
        }
        return page instanceof Activity;
    }

    /**
     * For example, a NewsFragment page gives "NewsFragment", which is sent as the event
     * "NewsFragment_pv".
     */
    static String pvName(Object page) {
        return page.getClass().getSimpleName();
    }

    /**
     * Prefers the application context from PvCore.init; a detached fragment can give null, and
     * then begin and end skip the page.
     */
    private static Context context(Object page) {
        if (PvCore.getContext() != null) {
            return PvCore.getContext();
        }
        if (page instanceof Activity) {
            return (Context) page;
        }
        if (page instanceof Fragment) {
            return ((Fragment) page).getContext();
        }
        return null;
    }

    private void begin(Object page) {
        if (!(page instanceof PvListener)) {
            return;
        }
        PvEntity entity = ((PvListener) page).getPvEntity();
        Context context = context(page);
        // A view already running blocks a second begin, e.g. onResume followed by
        // setMenuVisibility(true).
        if (entity == null || entity.isStarted() || context == null) {
            return;
        }
        entity.start(System.currentTimeMillis());
        HashMap<String, String> args = null;
        HashMap<String, String> content = null;
        if (page instanceof PvParamListener) {
            args = ((PvParamListener) page).getPvArgs();
            content = ((PvParamListener) page).getPvContentId();
        }
        if (entity.getContentId() != null) {
            if (content == null) {
                content = new HashMap<String, String>();
            }
            // The servant-set id is stored under contentid and replaces any value the page gave
            // for that key.
            content.put("contentid", entity.getContentId());
        }
        String name = pvName(page);
        if (PvCore.isDebug()) {
            Log.d(TAG, "pv begin " + name);
        }
        UmsAgent.postPVBegin(context, name + "_pv", name, content, args);
    }

    private void end(Object page) {
        if (!(page instanceof PvListener)) {
            return;
        }
        PvEntity entity = ((PvListener) page).getPvEntity();
        Context context = context(page);
        if (entity == null || !entity.isStarted() || context == null) {
            return;
        }
        entity.stop();
        String name = pvName(page);
        if (PvCore.isDebug()) {
            Log.d(TAG, "pv end " + name);
        }
        UmsAgent.postPVEnd(context, name + "_pv", name);
    }
}
