/*
 * Reads a Jena model from a file and writes one to a file through character streams. A null
 * encoding becomes UTF-8 and a null base URI becomes the empty string. Each method closes its
 * stream in a finally block through close, which rethrows a close failure as Jena's unchecked
 * WrappedIOException.
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.WrappedIOException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class RDFHelper
{
    /**
     *Model或者为空或者符合条件 */
    public static Model readRDF(String filename, String domain, String encoding) throws FileNotFoundException, UnsupportedEncodingException
    {
        // A missing file is not an error: the empty model is returned as it is.
        Model model = ModelFactory.createDefaultModel();
        File file = new File(filename);
        if (file.exists())
        {
            InputStreamReader in = new InputStreamReader(new FileInputStream(filename), encoding == null ? "UTF-8" : encoding);
            try
            {
                // A parse error propagates to the caller after the finally block has closed the
                // reader.
                model.read(in, domain == null ? "" : domain);
            }
            finally
            {
                // An exception thrown from this finally block replaces any exception already
                // thrown by model.read.
                close(in);
            }
        }
        return model;
    }
    
    /** *默认编码默认domain */
    public static void writeRDF(Model model, String domain, String encoding, String filename) throws FileNotFoundException, UnsupportedEncodingException
    {
        // A null model writes nothing and does not create or truncate the file.
        if (model != null)
        {
            // FileOutputStream truncates an existing file before the model is written.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filename), encoding == null ? "UTF-8" : encoding);
            try
            {
                model.write(out, domain == null ? "" : domain);
            }
            finally
            {
                close(out);
            }
        }
    }

    /** 关闭文件；关闭时的IO错误以Jena的异常抛出 */
    private static void close(Closeable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            // Wrapping keeps IOException out of the callers' signatures, so they only declare the
            // exceptions from opening the file.
            throw new WrappedIOException(e);
        }
    }
    
}
