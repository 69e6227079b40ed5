/*
 * Copies the intent extras of a `FileReaderTransActivity` into its package-visible fields: the
 * "url" extra goes to `fileUrl`, and the type, title and share flag go to their matching fields.
 */
package com.talvivia.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileReaderTransActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		// The serialization service is looked up on every `inject`, but the field copies below do
		// not use it.
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		FileReaderTransActivity substitute = (FileReaderTransActivity)target;
		substitute.fileUrl = substitute.getIntent().getStringExtra("url");
		substitute.fileType = substitute.getIntent().getStringExtra("fileType");
		substitute.fileTitle = substitute.getIntent().getStringExtra("fileTitle");
		// When the "canShare" extra is missing, the field keeps its current value, which is false
		// unless something set it earlier.
		substitute.canShare = substitute.getIntent().getBooleanExtra("canShare", substitute.canShare);
	}
}
