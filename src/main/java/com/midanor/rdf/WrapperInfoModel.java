/*
 * Loads WrapperInfo.rdf from the directory named in the rdfconfiguration bundle into a static
 * model on first use. Looks up individuals of a given class whose URI matches an id, and returns a
 * map from each property URI to the list of its values as strings. getComments takes the first
 * value of the comments property from that map.
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class WrapperInfoModel
{
    private static Logger logger = Logger.getLogger(WrapperInfoModel.class);
    public List wrapperInfoList = new ArrayList();
    public static Model model = ModelFactory.createDefaultModel();
    /**
     * Set only after a successful read, so a failed load is retried on the next lookup.
     */
    private static boolean isLoaded = false;
    private static String rdfFile="";

    public static final String COMMENTS_URI = "http://www.tripsite.example/comments";

    public static final String CLASS_URI="http://www.daml.ri.cmu.edu/ont/WrapperInfo.rdf#Wrapper";



    private static void load(){
       // getBundle("rdfconfiguration") resolves the same rdfconfiguration.properties that
       // WholeModel reads from the classpath.
       ResourceBundle rb = ResourceBundle.getBundle("rdfconfiguration");
        String rdfHome = rb.getString("com.midanor.model.WholeModel");        
        rdfFile=rdfHome+"/WrapperInfo.rdf";
        // A read failure throws out of the lookup before isLoaded is set.
        model.read("File:///"+rdfFile);
        isLoaded = true;
    }

    @SuppressWarnings("unchecked")
    public static String getComments(String wrapperId)
    {
        String comments = "";
        HashMap map = getIndividualValue(CLASS_URI, wrapperId);
        // Each list in the map is created with one value, so a present list is never empty. An
        // absent property gives null, and get(0) then throws the NullPointerException caught
        // below.
        List list = (List)map.get(COMMENTS_URI);
        try
        {
            comments = (String)list.get(0);
        }
        catch (NullPointerException e)
        {
            // no comments property: keep the empty string
        }
        return comments;
    }

    /**
     * 返回类型为 classuri 且主语匹配 rdfid 的个体的属性及其取值列表
     */
    public static HashMap getIndividualValue(String classuri,String rdfid)
    {
        if (!isLoaded) load();
        HashMap hm = new HashMap();
        // The query joins every statement of a subject with that subject's rdf:type. The /i regex
        // is unanchored and case-insensitive, so the id "1034" also matches a subject URI such as
        // ...#X1034y.
        String queryString = "SELECT ?subject, ?property, ?value,?classuri WHERE (?subject, ?property, ?value)(?subject, <http://www.w3.org/1999/02/22-rdf-syntax-ns#type>, ?classuri)"
                +" AND  ?subject =~ /"+quoteRegex(String.valueOf(rdfid))+"/i ";
        Query query = new Query(queryString);
        query.setSource(model);

        QueryExecution qe = new QueryEngine(query);
        ArrayList subjects = new ArrayList();
        QueryResults results = qe.exec();

        Iterator iter = results;
        while (iter.hasNext())
        {
            ResultBinding res = (ResultBinding) iter.next();
            // Appending "" turns an unbound value into the text "null" instead of throwing.
            String uri = res.get("classuri")+"";
            // The class filter is applied here ignoring case, not in the query. For a subject with
            // several types, only the rows for the requested type are kept.
            if (uri.compareToIgnoreCase(classuri) != 0)
            {
                continue;
            }
            String subject = res.get("subject").toString();
            if (!subjects.contains(subject))
            {
                subjects.add(res.get("subject").toString());
            }

            String property = res.get("property").toString();
            String value = res.get("value").toString();
            // Values are appended in result order. If several subjects match the id, their values
            // for the same property share one list.
            if (hm.containsKey(property))
            {
                ArrayList valuelist = (ArrayList) hm.get(property);
                valuelist.add(value);
            }
            else
            {
                ArrayList valuelist = new ArrayList();
                valuelist.add(value);
                hm.put(property, valuelist);
            }
       }

        return hm;
    }

    /**
     * Puts a backslash before every character that is not a letter or digit. For example, "a.b/1"
     * becomes "a\.b\/1", so the id matches literally and cannot close the /.../ delimiter.
     */
    private static String quoteRegex(String value)
    {
        StringBuffer sb = new StringBuffer(value.length() * 2);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (!Character.isLetterOrDigit(c))
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    public static void main(String[] args)
    {
        new WrapperInfoModel();
        String wrapperID="10341134ece";
        // The lookup and the comments are logged at info level through log4j.
        HashMap hm = getIndividualValue(CLASS_URI,wrapperID);

      logger.info(hm);

        String comments = getComments(wrapperID);

    logger.info(comments);
    }
}
