package com.sec.android.app.ocr3;

import com.welrelio.ocr.a;

/**
 * Callback object passed to SecMOCR; it adds no members and keeps no reference to the helper.
 */
class ProgressDialogCallback
  implements a
{

  ProgressDialogCallback(ProgressDialogHelper paramProgressDialogHelper)
{
}


}
