/*
 * Runs an RDQL query against the given model as soon as the object is built, and offers the rows
 * either as an iterator of ResultBinding objects or as a new model holding the triples each row
 * matched. Both accessors read the same single-pass iterator, so rows read through one are no
 * longer seen by the other; close releases the results.
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;

import java.util.Iterator;

/**
 * 封装QueryEngine，以提供可以返回包含查询结果的Model的功能 
 */
public class  QueryHelper
{
    private Query query;
    private QueryExecution qe;
    private QueryResults queryResults;

    public QueryHelper(Model model, String queryString)
    {
        query = new Query(queryString);
        query.setSource(model);
        
        qe = new QueryEngine(query);
        queryResults = qe.exec();

    }
    
    public Iterator getResults()
    {
        return queryResults;
    }
    
    public Model getModel()
    {
        Model resultModel = ModelFactory.createDefaultModel();
        
        // Every binding's matched triples are merged into one fresh model. A second call, or a
        // call after getResults was read to the end, returns an empty model.
        for (Iterator iter = queryResults; iter.hasNext(); )
        {
            ResultBinding rb = (ResultBinding) iter.next();
            rb.mergeTriples(resultModel);
        }
        
        return resultModel;
    }
    
    public void close()
    {
        queryResults.close();
    }

}
