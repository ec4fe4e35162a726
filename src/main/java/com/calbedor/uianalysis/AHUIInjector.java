/*
 * Tracks which activity or fragment is on screen by weaving AspectJ advice into lifecycle methods.
 * Before advice on onResume and setUserVisibleHint funnels into three private handlers. Each
 * handler, holding one lock, moves the current names into the previous slots of the AHUIAnalysis
 * singleton (component, activity or fragment, and plugin package) and appends the new name to the
 * VisitPathQueue. Around advice on onCreateView tags each returned fragment root view with the
 * fragment's class name. The pointcuts exclude the base classes and their subclasses from the
 * generic ones, so those types are matched only through their own pointcuts.
 */
package com.calbedor.uianalysis;

import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;

import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.commonlib.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AHUIInjector {

    /**
     * Held statically and handed out by aspectOf, so all advice methods run on this one object and
     * share its lock.
     */
    private static final AHUIInjector INSTANCE = new AHUIInjector();

    /** The one instance of this singleton aspect (what the weaver provides). */
    public static AHUIInjector aspectOf() {
        return INSTANCE;
    }
    /**
     * The within clause limits the match to the onResume body written in BaseActivity itself, so
     * subclass overrides are not advised on their own; advice fires when that base body executes.
     */
    private static final String POINTCUT_BASEACTIVITY_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.core.BaseActivity.onResume()) && within(com.calbedor.mainlib.core.BaseActivity))";

    private static final String POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.core.BaseFragmentActivity.onResume()) && within(com.calbedor.mainlib.core.BaseFragmentActivity))";

    /**
     * Matches onResume in any type named Activity and its overrides, except code inside the two
     * framework base classes and the BaseActivity and BaseFragmentActivity hierarchies, which go
     * through the two pointcuts above.
     */
    private static final String POINTCUT_OTHERACTIVITY_METHOD_ONRESUME = "(execution(void *..*.Activity.onResume()) && !within(com.calbedor.framework.ui.PBaseActivity) && !within(com.calbedor.framework.ui.PBaseFragmentActivity) && !within(com.calbedor.mainlib.core.BaseActivity+) && !within(com.calbedor.mainlib.core.BaseFragmentActivity+))";

    private static final String POINTCUT_BASEFRAGMENT_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.common.view.BaseFragment.onResume()) && within(com.calbedor.mainlib.common.view.BaseFragment))";

    private static final String POINTCUT_BASEFRAGMENT_METHOD_SETUSERVISIBLEHINT = "(execution(void com.calbedor.mainlib.common.view.BaseFragment.setUserVisibleHint(boolean)) && within(com.calbedor.mainlib.common.view.BaseFragment))";

    /**
     * Same split as for activities: every fragment outside the BaseFragment hierarchy is matched
     * here, while BaseFragment types are matched only by the pointcut on BaseFragment's own body.
     */
    private static final String POINTCUT_OTHERFRAGMENT_METHOD_ONRESUME = "(execution(void *..*.Fragment.onResume()) && !within(com.calbedor.mainlib.common.view.BaseFragment+))";

    private static final String POINTCUT_OTHERFRAGMENT_METHOD_SETUSERVISIBLEHINT = "(execution(void *..*.Fragment.setUserVisibleHint(boolean)) && !within(com.calbedor.mainlib.common.view.BaseFragment+))";

    /**
     * Excludes only code declared directly in the mainlib.common.view package (no + and no
     * subpackages), so fragments declared in other packages are still matched even if they extend
     * a class there.
     */
    private static final String POINTCUT_ALLFRAGMENT_METHOD_ONCREATEVIEW = "(execution(android.view.View *..*.Fragment.onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)) && !within(com.calbedor.mainlib.common.view.*))";
    /**
     * Guards the read-compare-write sequence on AHUIAnalysis, so two switches cannot interleave
     * their previous/current updates.
     */
    private Object mComponentLifecycleSwitchLock = new Object();


    /**
     * Pointcut methods have empty bodies; only their names matter, as the advice annotations below
     * refer to them.
     */
    @Pointcut(POINTCUT_BASEACTIVITY_METHOD_ONRESUME)
    public void baseActivityMethodOnResume() {
    }

    @Pointcut(POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONRESUME)
    public void baseFragmentActivityMethodOnResume() {
    }

    @Pointcut(POINTCUT_OTHERACTIVITY_METHOD_ONRESUME)
    public void otherActivityMethodOnResume() {
    }

    @Pointcut(POINTCUT_BASEFRAGMENT_METHOD_ONRESUME)
    public void baseFragmentMethodOnResume() {
    }

    @Pointcut(POINTCUT_OTHERFRAGMENT_METHOD_ONRESUME)
    public void otherFragmentMethodOnResume() {
    }

    @Pointcut(POINTCUT_BASEFRAGMENT_METHOD_SETUSERVISIBLEHINT)
    public void baseFragmentMethodSetUserVisibleHint() {
    }

    @Pointcut(POINTCUT_OTHERFRAGMENT_METHOD_SETUSERVISIBLEHINT)
    public void otherFragmentMethodSetUserVisibleHint() {
    }

    @Pointcut(POINTCUT_ALLFRAGMENT_METHOD_ONCREATEVIEW)
    public void allFragmentMethodOnCreateView() {
    }

    /**
     * Each before-advice method only routes its pointcut to a shared handler, so activity and
     * fragment logic lives in one place each.
     */
    @Before("baseActivityMethodOnResume()")
    public void onBaseActivityOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnResumeBefore(joinPoint);
    }

    @Before("baseFragmentActivityMethodOnResume()")
    public void onBaseFragmentActivityOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnResumeBefore(joinPoint);
    }

    @Before("otherActivityMethodOnResume()")
    public void onOtherActivityOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnResumeBefore(joinPoint);
    }

    @Before("baseFragmentMethodOnResume()")
    public void onBaseFragmentOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        onFragmentOnResumeBefore(joinPoint);
    }

    @Before("otherFragmentMethodOnResume()")
    public void onOtherFragmentOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        onFragmentOnResumeBefore(joinPoint);
    }

    @Before("baseFragmentMethodSetUserVisibleHint()")
    public void onBaseFragmentSetUserVisibleHintBefore(final JoinPoint joinPoint) throws Throwable {
        onFragmentSetUserVisibleHintBefore(joinPoint);
    }

    @Before("otherFragmentMethodSetUserVisibleHint()")
    public void onOtherFragmentSetUserVisibleHintBefore(final JoinPoint joinPoint) throws Throwable {
        onFragmentSetUserVisibleHintBefore(joinPoint);
    }

    /**
     * Around advice is needed here because the view returned by onCreateView must be seen and
     * passed back to the caller.
     */
    @Around("allFragmentMethodOnCreateView()")
    public View aroundAllFragmentCreateView(final ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundFragmentCreateView(joinPoint);
    }

    /**
     * For an execution join point, getTarget is the activity whose onResume is running. The switch
     * is recorded only if that name differs from the current component, which may be a fragment.
     * Trace: MainAct is shown, then FragA becomes current, then MainAct resumes. MainAct differs
     * from FragA, so MainAct is appended to the path again, and the previous activity and the
     * current activity both become MainAct.
     */
    private void onActivityOnResumeBefore(final JoinPoint joinPoint) throws Throwable {
        final Object activity = joinPoint.getTarget();
        final String activityName = activity.getClass().getName();

        LogUtil.i("ahui", "Activity Resume:" + activityName);

        synchronized (mComponentLifecycleSwitchLock) {

            AHUIAnalysis params = AHUIAnalysis.getInstance();
            // The comparison is against the current component, not the current activity. A
            // repeated resume of the same activity with no fragment switch in between changes
            // nothing.
            if (!activityName.equals(params.getCurrComponentName())) {

                params.setPrevComponentName(params.getCurrComponentName());
                params.setCurrComponentName(activityName);

                params.setPrevActivityName(params.getCurrActivityName());
                params.setCurrActivityName(activityName);

                VisitPathQueue.getInstance().putVisitPathItem((activityName));

                // Runs after the component fields change, so the plugin is resolved from the new
                // name.
                setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.ACTIVITY, activityName);

                LogUtil.i("ahui", "#Activity Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
                LogUtil.i("ahui", "#Activity Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
                LogUtil.i("ahui", "#Activity Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
                LogUtil.i("ahui", "#Activity Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName());
                LogUtil.i("ahui", "#Activity Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
                LogUtil.i("ahui", "#Activity Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName());
                LogUtil.i("ahui", "#Activity Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
                LogUtil.i("ahui", "#Activity Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
                LogUtil.i("ahui", "#Activity Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
            }
        }
    }

    /**
     * The same switch logic as for activities, but applied only when the fragment reports itself
     * visible to the user. A fragment that resumes off-screen, such as in a pager, is skipped here
     * and recorded later by the setUserVisibleHint handler.
     */
    private void onFragmentOnResumeBefore(JoinPoint joinPoint) throws Throwable {
        final Object fragment = joinPoint.getTarget();
        final Class<?> fragmentClass = fragment.getClass();
        final String fragmentName = fragmentClass.getName();

        LogUtil.i("ahui", "Fragment Resume:" + fragmentName);

        // getMethod finds public methods, including inherited ones. A target without
        // getUserVisibleHint throws NoSuchMethodException, which leaves the advice and so leaves
        // the advised onResume. The returned Boolean is auto-unboxed in the if test.
        Method userVisibleMethod = fragmentClass.getMethod("getUserVisibleHint");
        userVisibleMethod.setAccessible(true);
        Boolean isUserVisible = (Boolean) userVisibleMethod.invoke(fragment);

        // Only fragments visible at resume time are recorded.
        if (isUserVisible) {
            synchronized (mComponentLifecycleSwitchLock) {

                LogUtil.i("ahui", "#Fragment Resume$Fragment Show:" + fragmentName);

                AHUIAnalysis params = AHUIAnalysis.getInstance();
                if (!fragmentName.equals(params.getCurrComponentName())) {

                    params.setPrevComponentName(params.getCurrComponentName());
                    params.setCurrComponentName(fragmentName);

                    params.setPrevFragmentName(params.getCurrFragmentName());
                    params.setCurrFragmentName(fragmentName);

                    VisitPathQueue.getInstance().putVisitPathItem(fragmentName);

                    setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.FRAGMENT, fragmentName);

                    LogUtil.i("ahui", "#Fragment Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
                    LogUtil.i("ahui", "#Fragment Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
                    LogUtil.i("ahui", "#Fragment Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
                    LogUtil.i("ahui", "#Fragment Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName());
                    LogUtil.i("ahui", "#Fragment Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
                    LogUtil.i("ahui", "#Fragment Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName());
                    LogUtil.i("ahui", "#Fragment Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
                    LogUtil.i("ahui", "#Fragment Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
                    LogUtil.i("ahui", "#Fragment Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
                }
            }
        }
    }

    /**
     * Runs before the setUserVisibleHint body, so the argument is the new visibility while
     * isResumed reflects the fragment's current lifecycle state. Together with the resume handler,
     * this records the switch at whichever of the two events happens last. The equality check on
     * the current component keeps the switch from being recorded twice when both conditions
     * already hold.
     */
    private void onFragmentSetUserVisibleHintBefore(JoinPoint joinPoint) throws Throwable {
        final Object fragment = joinPoint.getTarget();
        final Class<?> fragmentClass = fragment.getClass();
        final String fragmentName = fragmentClass.getName();
        final Object[] paramArgs = joinPoint.getArgs();
        // The boolean argument arrives boxed in the join point's argument array; for this
        // signature index 0 always exists.
        final boolean isUserVisible = (Boolean) paramArgs[0];

        LogUtil.i("ahui", "Fragment Visible:" + fragmentName + " " + isUserVisible);

        // Looked up reflectively like getUserVisibleHint above, so a missing isResumed method also
        // throws out of the advised call.
        Method resumedMethod = fragmentClass.getMethod("isResumed");
        resumedMethod.setAccessible(true);
        Boolean isResumed = (Boolean) resumedMethod.invoke(fragment);

        // Hiding a fragment (false) never records anything; the switch moves only when another
        // component is shown.
        if (isUserVisible && isResumed) {
            synchronized (mComponentLifecycleSwitchLock) {

                LogUtil.i("ahui", "#Fragment Visible$Fragment Show:" + fragmentName);

                AHUIAnalysis params = AHUIAnalysis.getInstance();
                if (!fragmentName.equals(params.getCurrComponentName())) {

                    params.setPrevComponentName(params.getCurrComponentName());
                    params.setCurrComponentName(fragmentName);

                    params.setPrevFragmentName(params.getCurrFragmentName());
                    params.setCurrFragmentName(fragmentName);

                    VisitPathQueue.getInstance().putVisitPathItem(fragmentName);

                    setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.FRAGMENT, fragmentName);

                    LogUtil.i("ahui", "#Fragment Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
                    LogUtil.i("ahui", "#Fragment Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
                    LogUtil.i("ahui", "#Fragment Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
                    LogUtil.i("ahui", "#Fragment Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName());
                    LogUtil.i("ahui", "#Fragment Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
                    LogUtil.i("ahui", "#Fragment Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName());
                    LogUtil.i("ahui", "#Fragment Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
                    LogUtil.i("ahui", "#Fragment Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
                    LogUtil.i("ahui", "#Fragment Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
                }
            }
        }
    }

    /**
     * A null or empty parse result leaves both plugin fields untouched, so a component outside any
     * plugin keeps the last plugin as current. A result equal to the current plugin also changes
     * nothing, so the previous plugin always holds the last different plugin. Trace: current is P1
     * and a component parses to P2, so prev becomes P1 and current P2; a next component with an
     * empty result keeps P1 and P2.
     */
    private void setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType componentType, String componentName) {
        String pluginPackageName = parsePluginPackageName(componentType, componentName);
        if (!TextUtils.isEmpty(pluginPackageName)) {
            AHUIAnalysis params = AHUIAnalysis.getInstance();
            if (!pluginPackageName.equals(params.getCurrPluginPackageName())) {
                params.setPrevPluginPackageName(params.getCurrPluginPackageName());
                params.setCurrPluginPackageName(pluginPackageName);
            }
        }
    }

    /**
     * Delegates to AHUIAnalysis.parsePlugin; the component type passed in is the one chosen by the
     * calling handler.
     */
    private String parsePluginPackageName(AHUIAnalysis.PluginParser.ComponentType componentType, String componentName) {
        return AHUIAnalysis.getInstance().parsePlugin(componentType, componentName);
    }

    /**
     * proceed runs the real onCreateView first, and its view is returned unchanged. A null result,
     * as from a fragment without UI, is not tagged.
     */
    private View aroundFragmentCreateView(ProceedingJoinPoint joinPoint) throws Throwable {
        final View funcResult = (View) joinPoint.proceed();

        if (funcResult != null) {
            final Object fragment = joinPoint.getTarget();
            final String fragmentName = fragment.getClass().getName();

            LogUtil.i("ahui", "#Fragment Create$Fragment Curr:" + fragmentName);

            // Tag the fragment's root view with the fragment class name
            funcResult.setTag(R.id.ahuianalysis_fragment_name_tag_key, fragmentName);
        }

        return funcResult;
    }

}
