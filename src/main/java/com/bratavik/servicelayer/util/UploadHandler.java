/*
 * Saves the files of a multipart POST request into an uploads folder under the application's
 * context path. Parts are read in request order, and a form field named filename renames the next
 * file part only; file parts without such a field keep their own base name. Any failure while
 * parsing or writing is rethrown as a ServletException.
 */
package com.bratavik.servicelayer.util;

import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.servicelayer.services.PMCContextListener;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.xml.sax.SAXException;

public class UploadHandler extends HttpServlet {

	private static final long serialVersionUID = 7526472295622776115L;
	
	// content type of the response to be written to the client
    private static final String CONTENT_TYPE = "text/xml; charset=utf-8";
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
         
    }
    
	/**
	 * Walks the parsed parts once, carrying the pending name in fileName from a form field to the
	 * file part that follows it.
	 */
	public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException
    {
		
        res.setContentType(CONTENT_TYPE);
        // The folder name is appended with no separator, so contextPath must already end with one
        // for files to land inside the context folder.
        String filePath = PMCContextListener.contextPath + "uploads";
        FileItem fi = null;
        System.out.println(filePath);
        
        PrintWriter writer = null;
        
        //Processing Data
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Empty means no pending name, so the next file part falls back to its own name.
        String fileName = "";
        ServletFileUpload upload = new ServletFileUpload(factory);
        try{
                writer = res.getWriter();
                
                // Order matters: given parts filename="a.txt", file b.txt, file c.txt, the files
                // are saved as uploads/a.txt and uploads/c.txt.
                List items = upload.parseRequest(req);
                for(ListIterator li = items.listIterator(); li.hasNext();)  
                {
                        fi = (FileItem)li.next();
                        if (fi.isFormField())
                        {
                            // Matched case-insensitively; a second filename field before any file
                            // part overwrites the first.
                            if (fi.getFieldName().equalsIgnoreCase("filename"))
                            	fileName = fi.getString();
                        }
                        else
                        {
                                 // keep only the last path component so the file stays inside the uploads folder;
                                 // a file with no filename field before it keeps its own name
                                 fi.write(new File(filePath + File.separator + new File(fileName.length() > 0 ? fileName : fi.getName()).getName()));
                                 // Cleared so a given name applies to one file only.
                                 fileName = "";
                        }
                }
                // Nothing is written to the body, so a successful upload returns an empty
                // response.
                writer.close();
        } catch(FileUploadException fue)
        {
        	// Each caught failure ends the request here, and the writer is not closed on this
        	// path.
        	throw new ServletException(CommonProc.getExceptionObject(fue));
        } catch (IOException ioe)
        {
        	throw new ServletException(CommonProc.getExceptionObject(ioe));
        } catch (SAXException se)
        {
        	throw new ServletException(CommonProc.getExceptionObject(se));
        } catch (NullPointerException npe)
        {
        	throw new ServletException(CommonProc.getExceptionObject(npe));
        } catch (Exception e){
        	throw new ServletException(CommonProc.getExceptionObject(e));
        }
    }

}
