/*
 * Shows a start screen, makes sure the database file exists in the app's data directory, then
 * moves on to BririRen. onCreate fixes portrait orientation and posts SetPosition 50 ms later.
 * SetPosition places three text views by hand from screen metrics, chooses a message by whether
 * the file exists, and posts UpdateDB 1000 ms later. UpdateDB copies the raw resource if the file
 * is missing, starts the next activity and finishes this one.
 */
package com.bririren.trialcf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Splash extends Activity {
	  private final int SPLASH_DISPLAY_LENGHT = 1000; //启动画面展示时间
	  private final int Loading_LENGHT = 50; //布局延迟时间
	  /**
	   * Replaced in onCreate by the engine file in the data directory. SetPosition checks this
	   * same path and UpdateDB copies to it.
	   */
	  private String path="/data/data/com.bririren.trialcf/engine";
	  private static DisplayMetrics dp;
	  private int sW;
	  private int sH;
	  private int densityDpi;
	  boolean  isErr=false;
   @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        path = getApplicationInfo().dataDir + "/engine";
        setContentView(R.layout.splash);  
		 //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	// The constant is 50, so this always runs. If it were 0, neither SetPosition nor UpdateDB
	// would run and the splash screen would stay up. The delay also lets the first layout pass
	// finish before SetPosition reads getTop and getHeight.
	if(Loading_LENGHT!=0)	
        new Handler().postDelayed(new Runnable(){
            public void run() {    
                    SetPosition();
            }
            
     }, Loading_LENGHT);
   }
   public void SetPosition(){
		  dp = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dp);
		  sW=dp.widthPixels;
		  sH=dp.heightPixels;
		  densityDpi=dp.densityDpi;
		  int contentTop =  getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		  AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
       AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		  AbsoluteLayout.LayoutParams urlp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                  AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		  AbsoluteLayout.LayoutParams copyrightp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                  AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		 TextView urlView=(TextView)this.findViewById(R.id.TextView01);
		 TextView copyrightView=(TextView)this.findViewById(R.id.TextView02);
         TextView view=(TextView)this.findViewById(R.id.TextView03);
         // Above 230 dpi the views get fixed sp text sizes; otherwise the layout's sizes stay.
         if(densityDpi>230){
      	   view.setTextSize(15);
      	   copyrightView.setTextSize(14);
      	   urlView.setTextSize(15);
         }
         urlView.setGravity(Gravity.CENTER);
         TextPaint urlpaint=urlView.getPaint();
         String urlText="www.phrasebook.example";
		  //x = （屏幕宽 - 文字宽）/2
         urlp.x=sW/2 -(int)(urlpaint.measureText(urlText))/2;
         urlp.y=sH-contentTop-urlView.getHeight()-copyrightView.getHeight()-10;
         urlView.setLayoutParams(urlp);
         
         copyrightView.setGravity(Gravity.CENTER);
         TextPaint copyrightpaint=copyrightView.getPaint();
         String copyrightText="Copyright 2008-2011 Demo Works,INC";
		  //x = （屏幕宽 - 文字宽）/2
		  copyrightp.x=sW/2 -(int)(copyrightpaint.measureText(copyrightText))/2;
		  copyrightp.y=sH-contentTop-copyrightView.getHeight()-10;
         copyrightView.setLayoutParams(copyrightp);	
         
         view.setGravity(Gravity.CENTER);
         File f=new File(path);
         if(!f.exists()){
        	 view.setText("\u6cd5\u8bed\u4f34\u4fa3\n\u8bd5\u7528\u7248\n\u521d\u59cb\u5316\u4e2d,\u8bf7\u7a0d\u5019...");
         }else{
        	 view.setText("\u6cd5\u8bed\u4f34\u4fa3\n\u8bd5\u7528\u7248\n "+"\u8bfb\u53d6\u4e2d,\u8bf7\u7a0d\u5019... ");
         }
		  TextPaint textpaint=view.getPaint();
		  String messageText="\u521d\u59cb\u5316\u4e2d,\u8bf7\u7a0d\u5019...";
          //x = （屏幕宽 - 文字宽）/2
          lp.x=sW/2 -(int)(textpaint.measureText(messageText))/2;
          // The top edge of the message goes at half the content height, for example (800 - 25) /
          // 2 = 387 with integer division.
          lp.y =(sH - contentTop)/2; 
          view.setLayoutParams(lp);
          new Handler().postDelayed(new Runnable(){
              public void run() {
            	  UpdateDB(path,getResources());
              }
              
          }, SPLASH_DISPLAY_LENGHT);
 }  
/**
 * Copies R.raw.demo to path only when no file exists there, so an existing file is never replaced.
 * On IOException the trace is printed, the streams are closed, the partial copy is removed so
 * that the next start copies again, and BririRen still starts.
 */
public void UpdateDB(String path,Resources Res){
          File f=new File(path);
          if(!f.exists()){
            OutputStream FileOut=null;
            InputStream FileIn=null;
            try{
                   FileOut=new FileOutputStream(path);
                   byte[] buffer=new byte[1024];
                   int length;
                    FileIn=Res.openRawResource(R.raw.demo);
                    // read returns -1 at the end of the stream, which ends the loop, and only the
                    // length bytes actually read are written.
                    while((length=FileIn.read(buffer)) >0){
                    FileOut.write(buffer, 0, length);
                    }
                    FileIn.close();
                    FileOut.flush();
                    FileOut.close();
                }catch(IOException e)
                {
                e.printStackTrace();
                try{ if(FileIn!=null) FileIn.close(); }catch(IOException e2){}
                try{ if(FileOut!=null) FileOut.close(); }catch(IOException e2){}
                f.delete();
                }
           }
          // finish removes the splash screen, so Back does not return to it.
          Intent mainIntent = new Intent(Splash.this,BririRen.class);
          Splash.this.startActivity(mainIntent);	
          Splash.this.finish();
	}

	/**
	 * Returns only the first line of is, decoded with the default charset, or null for an empty
	 * stream.
	 */
	public String readToBuffer(StringBuffer buffer, InputStream is) 
    throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		return reader.readLine();
	}

	/**
	 * Replaces any existing content of outFilename with the buffer's text and a line separator.
	 * The flush pushes the PrintWriter's buffered characters into os before os is closed.
	 */
	public void WriteStream(StringBuffer buffer, String outFilename) 
    throws IOException {
		OutputStream os = new FileOutputStream(outFilename);
		PrintWriter writerfile = new PrintWriter(new OutputStreamWriter(os));
		writerfile.println(buffer.toString());
		writerfile.flush();

		os.close();
	}

}
