package com.garnonor.integrate;

public final class R {
	public static final class drawable {
		public static final int dyb_auth_btn_bkg = 0x7f020000;
		public static final int dyb_auth_fragment_bkg = 0x7f020001;

		public static final int dyb_update_progress = 0x7f020004;
	}

	public static final class id {
		public static final int btn_cancel = 0x7f030000;
		public static final int btn_check = 0x7f030001;
		public static final int btn_sure = 0x7f030002;
		public static final int dyb_auth_btn_close = 0x7f030003;
		public static final int et_id_card_num = 0x7f030004;
		public static final int et_name = 0x7f030005;
		public static final int tv_msg = 0x7f030006;

		public static final int btn_update = 0x7f030010;
		public static final int img_divider = 0x7f03000f;
		public static final int progress_bar = 0x7f03000d;
		public static final int tv_dlg_msg = 0x7f03000b;
		public static final int tv_file_size = 0x7f03000e;
		public static final int tv_progress = 0x7f03000c;
	}

	public static final class layout {
		public static final int dyb_auth_layout = 0x7f040000;
		public static final int dyb_auth_tips = 0x7f040001;

		public static final int dyb_update_layout = 0x7f040003;
	}

	public static final class xml {
		public static final int file_paths = 0x7f070000;
	}

	public static final class mipmap {
		public static final int dyb_auth_ic_close = 0x7f050000;
		public static final int dyb_auth_ic_code = 0x7f050001;
		public static final int dyb_auth_ic_name = 0x7f050002;

		public static final int dyb_pay_ic_back = 0x7f050003;
	}
}
