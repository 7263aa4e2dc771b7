/*
 * The ResultListener that ProgressDialogHelper registers with SecMOCR; it keeps no reference to
 * the helper.
 */
package com.sec.android.app.ocr3;

import com.welrelio.ocr.ResultListener;

class ProgressDialogCallback
  implements ResultListener
{

  ProgressDialogCallback(ProgressDialogHelper paramProgressDialogHelper)
{
}


}
