/*
 * Test activity that shows a FaceBoardView wired to an EditText, with onCreate woven by AspectJ.
 * The static initializer builds one static join-point description for onCreate. Each onCreate call
 * wraps it in a JoinPoint, notifies VisitPathTracer first, and then passes a closure to
 * PvTracer.Pointcut_onCreate. The layout setup in onCreate_aroundBody0 runs only when that
 * closure's run is called.
 */
package com.calbedor.mainlib.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.face.FaceBoardView;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FaceBoardViewTestActivity extends Activity {

    /**
     * Set once by ajc$preClinit from the static block, before any onCreate can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private FaceBoardView mFaceBoardView;

    EditText mEditText;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FaceBoardViewTestActivity.java", FaceBoardViewTestActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.test.FaceBoardViewTestActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    // Original onCreate body; invoked through the AspectJ closure.
    static final void onCreate_aroundBody0(FaceBoardViewTestActivity ajc$this, Bundle savedInstanceState,
            JoinPoint point) {
        // A static method cannot call super.onCreate on the activity, so it goes through the
        // private super$onCreate bridge.
        ajc$this.super$onCreate(savedInstanceState);
        ajc$this.setContentView(R.layout.ahlib_test_face_board);
        ajc$this.mEditText = (EditText) ajc$this.findViewById(R.id.msg_et);
        ajc$this.mFaceBoardView = (FaceBoardView) ajc$this.findViewById(R.id.face_board_view);
        // The listener reads mEditText on each click, so the EditText lookup above must come
        // first.
        ajc$this.mFaceBoardView.setOnFaceClickedListener(new FaceBoardViewTestActivity$1(ajc$this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            // The order must match the casts in the closure's run: activity, Bundle, JoinPoint.
            Object[] os = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new FaceBoardViewTestActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any Throwable unchanged, checked ones included. The RuntimeException return type
     * only lets callers write throw rethrow$(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}
