/*
 * Writes a downloaded stream into a subfolder of the app's external cache directory and reports
 * progress as percentages through a Handler. write2SDFromInput creates the folder and the file
 * first, then copies the stream in 4096-byte chunks.
 */
package com.dorrivan.integrate.update;

import android.os.Handler;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDCardRoot;
	
	public FileUtils(){
		SDCardRoot = SDKDYB.getInstance().getContext().getExternalCacheDir() + File.separator;
		LogUtil.d("sdcardRoot="+SDCardRoot);
	}
	    
	/**
	 * createNewFile leaves an existing file untouched, and the later FileOutputStream truncates
	 * it, so a file with the same name is overwritten.
	 */
	public String createFileInSDCard(String fileName,String dir) throws IOException{    
        String filepathString = SDCardRoot + dir + File.separator + fileName;
        File file = new File(filepathString);
        file.createNewFile();
        return filepathString;
    } 
	    
    /**
     * mkdir makes only the last folder, so the cache directory must already exist; its false
     * result when the folder is already there is ignored.
     */
    public File createSDDir(String dir) throws IOException{
        File dirFile = new File(SDCardRoot + dir);
        dirFile.mkdir();
        return dirFile;
        
    } 
    
    public boolean isFileExist(String fileName,String dir){
        File file = new File(SDCardRoot + dir + File.separator + fileName);
        return file.exists();
    }
    
	public String write2SDFromInput(String fileName,String dir,InputStream input,int contentLength,Handler handler) {
		String filepath="";

		float offset=0;
		File file=null;
		OutputStream output = null;     
		try {               
			this.createSDDir(dir);
			filepath=this.createFileInSDCard(fileName,dir);
			LogUtil.d("filepath="+filepath);
			file = new File(filepath);           
            output = new FileOutputStream(file);
            
            int process = 0;
            byte[] buffer=new byte[4096];            
            while ((process = input.read(buffer)) != -1) {
            	offset += process;
            	// Float division keeps fractions: in integer math 2048/8192 would give 0, here it
            	// gives 25. The percentage itself is sent as the message's what value.
            	int per = (int) ((offset/contentLength)*100);
            	handler.sendEmptyMessage(per);
            	output.write(buffer, 0, process);
            }              
            output.flush();
		} catch (Exception e) {    
			LogUtil.e("写数据异常：" + e);
			// 下载未完成，不返回不完整的文件
			filepath = "";
		}finally{   
			try{  
				// output is still null if the failure came before the stream opened, and that
				// exception is caught here as well.
				output.close();
			}catch (Exception e) {  
				System.out.println(e);
			}  
		}
		return filepath;
	}
}
