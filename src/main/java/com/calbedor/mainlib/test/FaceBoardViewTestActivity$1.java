/*
 * Listener that routes face-board clicks into the test activity's EditText: a face click inserts
 * that face's code, and backspace deletes the preceding face code.
 */
package com.calbedor.mainlib.test;

import android.view.View;

import com.calbedor.mainlib.common.view.face.FaceBoardView;

class FaceBoardViewTestActivity$1
  implements FaceBoardView.OnFaceClickedListener
{
  /**
   * Read at click time, so mEditText must be assigned before clicks arrive.
   */
  final FaceBoardViewTestActivity activity;

  FaceBoardViewTestActivity$1(FaceBoardViewTestActivity activity)
  {
    this.activity = activity;
  }

  public void onFaceClicked(View view, String faceCode)
  {
    FaceBoardView.insertFaceCodeInEditText(activity.mEditText, faceCode);
  }

  public void onBackspaceClicked(View view)
  {
    FaceBoardView.deletePreFaceCodeInEditText(activity.mEditText);
  }
}
