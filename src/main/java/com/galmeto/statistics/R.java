package com.galmeto.statistics;

public final class R {
	
	private R() {}

	public static final class string {
	    
	    private string() {}
        
        public static final int createFailed = 2131825218;
        public static final int hideText = 2131827136;
        public static final int showText = 2131823723;
    }
	
	public static final class layout {

	    private layout() {}
	    
		public static final int floatView = 2131493723;
		public static final int item = 2131493722;
		
	}
	
	public static final class id {

	    private id() {}
	    
		public static final int clearButton = 2131297360;
		public static final int listView = 2131299908;
		public static final int toggleButton = 2131298676;
		public static final int text = 2131303420;
		
	}
	
	public static final class menu {

	    private menu() {}
	    
	}
	
	public static final class dimen {
	    
	    private dimen() {}
	    
	}
	
	public static final class style {
	    
	    private style() {}
	    
	}

}
