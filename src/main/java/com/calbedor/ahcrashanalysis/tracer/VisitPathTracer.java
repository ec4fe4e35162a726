package com.calbedor.ahcrashanalysis.tracer;

import com.calbedor.ahcrashanalysis.AHCrashAnalysis;

import org.aspectj.lang.JoinPoint;

import java.util.List;

/**
 * The visit-path aspect, woven before the pages' onCreate and onResume. The pages named in
 * AHCrashAnalysis's trace lists (activities and fragments) are added to the visit path with the
 * step, e.g. "com.x.MainActivity#onCreate"; the path of shown pages itself is kept by the UI
 * analysis.
 */
public class VisitPathTracer {

    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint joinPoint) {
        trace(joinPoint, AHCrashAnalysis.getInstance().getTraceActivities(), "onCreate");
    }

    public void onActivityResumeBefore(JoinPoint joinPoint) {
        trace(joinPoint, AHCrashAnalysis.getInstance().getTraceActivities(), "onResume");
    }

    public void onFragmentCreateBefore(JoinPoint joinPoint) {
        trace(joinPoint, AHCrashAnalysis.getInstance().getTraceFragments(), "onCreate");
    }

    public void onFragmentResumeBefore(JoinPoint joinPoint) {
        trace(joinPoint, AHCrashAnalysis.getInstance().getTraceFragments(), "onResume");
    }

    private void trace(JoinPoint joinPoint, List<String> traced, String step) {
        Object page = joinPoint == null ? null : joinPoint.getTarget();
        if (page == null) {
            return;
        }
        String name = page.getClass().getName();
        if (traced.contains(name)) {
            VisitPathQueue.getInstance().putVisitPathItem(name + "#" + step);
        }
    }
}
