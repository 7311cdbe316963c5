/*
 * Binds a list of VideoLog entries to rows inflated from the listrow layout, showing each entry's
 * name and a thumbnail loaded through ImageLoader. Each row's background depends on the shared
 * Utils.isFree value, which promo code verification sets, and on the entry's own active flag.
 */
package com.ixravex.ace.lazylist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.ace.R;
import com.ixravex.ace.log.VideoLog;
import com.ixravex.ace.utils.Utils;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
  
    private Activity activity;
    /**
     * Static, so constructing another adapter replaces the list seen by every instance.
     */
    private static ArrayList<VideoLog> arrayListTypeOfVideoLog;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    private String isactive;
    int deviceResolution;
    
    public LazyAdapter(Activity a, int deviceResolution, ArrayList<VideoLog> videoLogs) {
        activity = a;
        arrayListTypeOfVideoLog=videoLogs;
        this.deviceResolution = deviceResolution;
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return arrayListTypeOfVideoLog.size();
    }

    /**
     * Returns the position itself, not the VideoLog at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
       
        // Reuses a recycled row when one is passed in and inflates a new row only otherwise.
        if(convertView==null)
            vi = inflater.inflate(R.layout.listrow, null);

        TextView vedioNameTextView = (TextView)vi.findViewById(R.id.vedioName); // title
        ImageView thumbImagevew=(ImageView)vi.findViewById(R.id.thumbId); // thumb image
       
        String  tempName ;
        // Cuts the name at the first ".dll", so "Reef.dll.mp4" is shown as "Reef".
        if(arrayListTypeOfVideoLog.get(position).getvideoName().contains(".dll")){
        	tempName = arrayListTypeOfVideoLog.get(position).getvideoName().substring(0, arrayListTypeOfVideoLog.get(position).getvideoName().indexOf(".dll"));
        }
        else{
        	tempName = arrayListTypeOfVideoLog.get(position).getvideoName();
        }
        
        vedioNameTextView.setText( tempName);
        imageLoader.DisplayImage(arrayListTypeOfVideoLog.get(position).getThumbLink(), thumbImagevew); 
        
        isactive = arrayListTypeOfVideoLog.get(position).getIsActive();
        /* Inactive videos get a highlighted background unless the app is unlocked */
       if(Utils.isFree.equalsIgnoreCase(Utils.Free)){
    	   vi.setBackgroundResource(android.R.color.transparent);
       }
       else{
    	   // isActive must not be null here; "true" in any case counts as active, and any other
    	   // value gets the radialback background.
    	   if(isactive.equalsIgnoreCase("True")){
    		   vi.setBackgroundResource(android.R.color.transparent);
       	}   else{
    	   vi.setBackgroundResource(R.drawable.radialback);
        }
       }
        return vi;
    }
}
