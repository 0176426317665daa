package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class RDFHelper
{
    /**
     *Model或者为空或者符合条件 */
    public static Model readRDF(String filename, String domain, String encoding) throws FileNotFoundException, UnsupportedEncodingException
    {
        // A missing file yields an empty model rather than an exception.
        Model model = ModelFactory.createDefaultModel();
        File file = new File(filename);
        if (file.exists())
        {
            // A null encoding falls back to UTF-8, and a null domain to an empty base URI.
            model.read(new InputStreamReader(new FileInputStream(filename), encoding == null ? "UTF-8" : encoding), domain == null ? "" : domain);
        }
        return model;
    }
    
    /** *默认编码默认domain */
    public static void writeRDF(Model model, String domain, String encoding, String filename) throws FileNotFoundException, UnsupportedEncodingException
    {
        // A null model writes nothing and creates no file.
        if (model != null)
            model.write(new OutputStreamWriter(new FileOutputStream(filename), encoding == null ? "UTF-8" : encoding), domain == null ? "" : domain);
    }
    
}
