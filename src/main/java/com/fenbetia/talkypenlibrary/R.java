package com.fenbetia.talkypenlibrary;

public final class R {
	private R() {
	}

	public static final class id {
		public static final int loading_view = 2131296643;
		public static final int loading_view_tv = 2131296644;

		private id() {
		}
	}

	public static final class layout {
		public static final int loading_view = 2131493004;

		private layout() {
		}
	}

	public static final class style {
		public static final int LoadingDialog = 2131820753;

		private style() {
		}
	}

	public static final class drawable {

		public static final int icon_loading = 2131230936;
		public static final int progress_medium = 2131231088;

		private drawable() {
		}
	}

	public static final class string {

		public static final int app_name = 2131755066;
		public static final int str_loading_dialog = 2131755300;

		private string() {
		}
	}
}
