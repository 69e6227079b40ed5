/*
 * Pass-through screen that reads a file URL, type, title and share flag from its launch intent. It
 * opens the file viewer with them when a URL is present and closes itself straight away in every
 * case.
 */
package com.talvivia.takephoto;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.platform.file.reader.FileReaderActivity;

public class FileReaderTransActivity extends TuhuShopBaseActivity {
     String fileUrl;
     String fileType;
     String fileTitle;
     boolean canShare;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // `inject` must run before the URL check, otherwise the fields still hold their defaults
          // and no file is ever opened.
          RouterHelper.inject(this);
          if (!TextUtils.isEmpty(fileUrl)) {
               FileReaderActivity.viewFile(this, fileUrl, fileTitle, fileType, canShare);
          }
          // `finish` runs whether or not the viewer was started, so an empty URL just closes this
          // screen without showing anything.
          finish();
     }
}
