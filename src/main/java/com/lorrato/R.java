package com.lorrato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	private R() {}

	public static final class color {
		private color() {}

		public static final int colorAccent = 0x7f010000;
		public static final int colorPrimary = 0x7f010001;
		public static final int colorPrimaryDark = 0x7f010002;
	}
	public static final class drawable {
		private drawable() {}

		public static final int dyb_auth_btn_bkg = 0x7f020000;
		public static final int dyb_auth_fragment_bkg = 0x7f020001;
		public static final int icon = 0x7f020002;
	}
	public static final class id {
		private id() {}

		public static final int btn_cancel = 0x7f030000;
		public static final int btn_check = 0x7f030001;
		public static final int btn_sure = 0x7f030002;
		public static final int dyb_auth_btn_close = 0x7f030003;
		public static final int et_id_card_num = 0x7f030004;
		public static final int et_name = 0x7f030005;
		public static final int tv_msg = 0x7f030006;
	}
	public static final class layout {
		private layout() {}

		public static final int dyb_auth_layout = 0x7f040000;
		public static final int dyb_auth_tips = 0x7f040001;
	}
	public static final class mipmap {
		private mipmap() {}

		public static final int dyb_auth_ic_close = 0x7f050000;
		public static final int dyb_auth_ic_code = 0x7f050001;
		public static final int dyb_auth_ic_name = 0x7f050002;
	}
	public static final class string {
		private string() {}

		public static final int app_name = 0x7f060000;
	}
	public static final class xml {
		private xml() {}

		public static final int file_paths = 0x7f070000;
		public static final int network_security_config = 0x7f070001;
	}
}
