/*
 * Sends a report file from the temporary folder as a download named report.pdf, using the content
 * type given in the request, and then deletes the file.
 */
package net.talnero.RRSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintData extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        String conttype = req.getParameter("conttype");
        String fname = req.getParameter("fname");
        res.setContentType(conttype);
        res.setHeader("Content-Disposition","attachment;filename=\"report.pdf\"");
        ServletOutputStream savedOutputStream = res.getOutputStream();
        // the report's temporary file: only its name is taken, inside the temporary folder
        File f = new File(System.getProperty("java.io.tmpdir"), new File(fname).getName());
        FileInputStream fin = new FileInputStream(f);
        try {
            int i;
            // Copies byte by byte until read returns -1. The finally block closes the input even
            // if writing fails, but the file is deleted only after a complete copy.
            while (( i=fin.read())!=-1) {
                savedOutputStream.write(i);
            }
            savedOutputStream.flush();
        } finally {
            fin.close();
        }
        f.delete();
    }
}
