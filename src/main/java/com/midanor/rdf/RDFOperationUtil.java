/*
 * Tests whether a resource has any statement for a property and reads the first literal value of
 * that property. Properties can also be named by a local name appended to BASE_URL, so "price"
 * becomes BASE_URL + "price".
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

public class RDFOperationUtil
{
    public static String BASE_URL="http://www.tripsite.example/";
    
    public static boolean isNULL(Resource resouces, String modelField)
    {
        Model model =  resouces.getModel();
        Property field = model.getProperty(BASE_URL + modelField);

        return isNULL(resouces, field);
    }
    
    public static boolean isNULL(Resource resouces, Property field)
    {
        StmtIterator iter = resouces.listProperties(field);
        // True when the resource has no statement at all with this predicate.
        return (!iter.hasNext());
    }
    
    public static String getValue(Resource resouces, Property field)
    {
        if(isNULL(resouces,field))
        {
            return "";
        }
        StmtIterator iter = resouces.listProperties(field);
        Statement stat;
        while (iter.hasNext()) {
            stat = iter.nextStatement();
            // Objects that are resources are skipped. If the values are a resource followed by the
            // literal 5, the result is "5".
            if (stat.getObject() instanceof Literal) {
                return ((Literal) stat.getObject()).getValue().toString();
            }
        }
        return "";
    }
}
