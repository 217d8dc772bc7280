/*
 * Serializable detail of one vehicle application. It holds times, destination, type, state, car,
 * an isAuditor int, and lists of Carbons users, process steps and attached files. State, Car,
 * Progress, File and Carbons are inner (non-static) classes, so each instance keeps a reference to
 * an outer CarpoolingDetailEntity. File here means this nested type, not java.io.File.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CarpoolingDetailEntity implements Serializable {

    public long id;
    public long uid;
    public long sid;
    public long dateline;
    public String title;
    public String note;
    public long start;
    public long end;
    public String dest;
    public int type;
    public State state;
    public Car car;
    public int isAuditor; 
    public ArrayList<Carbons> carbons;
    /**
     * Each Progress entry carries its own State, an auditor id field and a sort value.
     */
    public ArrayList<Progress> process;
    public ArrayList<File> pictures;
    
	public class State {
        public long id;
        public String value;
    }

    public class Car {
        public String category ;
        public int id;
        public int quantity;
    }
    
    public class Progress {
    	public long id;
    	public long dateline;
    	public long audit;
    	public State state;
    	public  String msg;
    	public long sort;
    	public String name;
    }
    
    public class File {
    	public long id;
    	public int type;
    	public String ext;
    	public String name;
    	public String url;
    	public String thumb;
    	public long dateline;
    }
    
    public class Carbons {
    	public long uid;
    	public String avatar;
    	public String name;
    }
}
