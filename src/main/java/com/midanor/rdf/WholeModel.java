/*
 * Builds one shared model by loading every .rdf file under the directory named by
 * com.midanor.model.WholeModel in rdfconfiguration.properties, then enriches it with name
 * literals. Each airport gets the names of its city, its city's country and its city's state; each
 * city with a state gets the state's and country's names. The static initializer loads the
 * configuration and calls getModel, which caches the result in wholemodel, so later callers share
 * the same instance. main writes the merged model back to Wholemodel.rdf in that same directory.
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RDFReader;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdql.Query;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.hp.hpl.jena.util.ModelLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WholeModel
{
    private static Logger logger = Logger.getLogger(WholeModel.class);
    /**
     * Null means the model has not been loaded yet or the last load failed.
     */
    public static Model wholemodel = null;
    /**
     * Filled once by the static initializer; getModel and main read the directory path from it.
     */
    static Properties configuration = new Properties();
    static
    {
        // The file is looked up at the classpath root. If it is absent, in is null,
        // Properties.load throws NullPointerException, and the catch below logs it without calling
        // getModel.
        InputStream in = WholeModel.class.getResourceAsStream("/rdfconfiguration.properties");
        try
        {
            configuration.load(in);
            // Loading during class initialization means the first caller of getModel normally gets
            // the cached model.
            getModel();
        }
        catch (Exception e)
        {
            // Catching every exception keeps class initialization from failing, so the class stays
            // usable and getModel can be tried again later.
            logger.error("load  rdfconfiguration.properties failed", e);
        }
    }

    /**
     * 为每个机场补充所属城市、国家和州的名称
     */
    private static void convertmodel(Model resultmodel)
    {

        // Each row pairs an airport with its city. The loops below read the city's statements and
        // copy the name values onto the airport. Predicate URIs are compared ignoring case.
        String queryString = "SELECT ?airportcode, ?city WHERE (?airportcode, <http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#belongToCity>, ?city)";

        Query query = new Query(queryString);
        query.setSource(resultmodel);

        QueryExecution qe = new QueryEngine(query);
        QueryResults results = qe.exec();

        Iterator iter = results;
        while (iter.hasNext())
        {
            ResultBinding res = (ResultBinding) iter.next();

            // toString of a resource yields its URI, and createResource with the same URI refers
            // to the same resource in the model.
            String airportcode = res.get("airportcode").toString();
            StmtIterator it = resultmodel.listStatements(resultmodel
                    .createResource(res.get("city").toString()),
                    (Property) null, (RDFNode) null);

            while (it.hasNext())
            {
                Statement st = it.nextStatement();
                // The city name is copied as AirportCodes#city with its language tag.
                // getValue()+"" turns a typed value into its string form.
                if (st.getPredicate().getURI().compareToIgnoreCase(
                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#cityname") == 0)
                {
                    // A cityname object that is not a literal throws ClassCastException, which
                    // aborts the rest of the load through getModel's catch.
                    Literal cityname = (Literal) st.getObject();
                    resultmodel.add(resultmodel.createResource(airportcode),
                              resultmodel.createProperty("http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#city"),
                              cityname.getValue() + "", cityname.getLanguage());
                } else if (st.getPredicate().getURI().compareToIgnoreCase(
                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#belongToCountry") == 0)
                {
                    // The country is one step further away: the city's belongToCountry link is
                    // followed and every countryname of that country is copied onto the airport as
                    // AirportCodes#country.
                    String countryuri = st.getObject().toString();
                    StmtIterator itc = resultmodel.listStatements(resultmodel
                            .createResource(countryuri), (Property) null,
                            (RDFNode) null);
                    while (itc.hasNext())
                    {
                        Statement stc = itc.nextStatement();
                        if (stc
                                .getPredicate()
                                .getURI()
                                .compareToIgnoreCase(
                                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#countryname") == 0)
                        {
                            Literal countryname = (Literal) stc.getObject();
                            resultmodel
                                    .add(
                                            resultmodel
                                                    .createResource(airportcode),
                                            resultmodel
                                                    .createProperty("http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#country"),
                                            countryname.getValue() + "",
                                            countryname.getLanguage());
                        }
                    }

                }else if(st.getPredicate().getURI().compareToIgnoreCase("http://www.daml.ri.cmu.edu/ont/geography.rdf#belongToState")==0){
                    // The state is handled the same way as the country: every statename of the
                    // city's state is copied onto the airport as AirportCodes#state.
                    String stateuri = st.getObject().toString();
                    StmtIterator itc = resultmodel.listStatements(resultmodel
                            .createResource(stateuri), (Property) null,
                            (RDFNode) null);
                    while (itc.hasNext())
                    {
                        Statement stc = itc.nextStatement();
                        if (stc
                                .getPredicate()
                                .getURI()
                                .compareToIgnoreCase(
                                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#statename") == 0)
                        {
                            Literal statename = (Literal) stc.getObject();
                            resultmodel
                                    .add(
                                            resultmodel
                                                    .createResource(airportcode),
                                            resultmodel
                                                    .createProperty("http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#state"),
                                            statename.getValue() + "",
                                            statename.getLanguage());
                        }
                    }
                }
            }

        }
        // City enrichment runs on the same model after every airport has been handled.
        convertCityModel(resultmodel);
    }

    private static void convertCityModel(Model resultmodel)
    {

        // Selects each city that has a state, then walks that state's statements. The state's
        // statename becomes geography#state on the city, and the state's belongToCountry is
        // followed to copy countryname as geography#country. For example, city C belongToState S,
        // S belongToCountry K, and K countryname "China"@en together add (C, geography#country,
        // "China"@en).
        String queryString = "SELECT ?city, ?state WHERE (?city, <http://www.daml.ri.cmu.edu/ont/geography.rdf#belongToState>, ?state)";

        Query query = new Query(queryString);
        query.setSource(resultmodel);

        QueryExecution qe = new QueryEngine(query);
        QueryResults results = qe.exec();

        Iterator iter = results;
        while (iter.hasNext())
        {
            ResultBinding res = (ResultBinding) iter.next();
            
            String cityuri = res.get("city").toString();
            StmtIterator it = resultmodel.listStatements(resultmodel
                    .createResource(res.get("state").toString()),
                    (Property) null, (RDFNode) null);
            
            // Case-insensitive comparison of predicate URIs, as in convertmodel.
            while (it.hasNext())
            {
                Statement st = it.nextStatement();
                if (st.getPredicate().getURI().compareToIgnoreCase(
                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#statename") == 0)
                {
                    Literal statename = (Literal) st.getObject();
                    resultmodel.add(resultmodel.createResource(cityuri),
                            resultmodel.createProperty("http://www.daml.ri.cmu.edu/ont/geography.rdf#state"),
                                                 statename.getValue() + "",
                                                 statename.getLanguage());

                }else if(st.getPredicate().getURI().compareToIgnoreCase("http://www.daml.ri.cmu.edu/ont/geography.rdf#belongToCountry")==0){
                    String countryuri = st.getObject().toString();
                    StmtIterator itc = resultmodel.listStatements(resultmodel
                            .createResource(countryuri), (Property) null,
                            (RDFNode) null);
                    while (itc.hasNext())
                    {
                        Statement stc = itc.nextStatement();
                        if (stc.getPredicate().getURI().compareToIgnoreCase("http://www.daml.ri.cmu.edu/ont/geography.rdf#countryname") == 0)
                        {
                            Literal countryname = (Literal) stc.getObject();
                            resultmodel.add( resultmodel.createResource(cityuri),
                                    resultmodel.createProperty("http://www.daml.ri.cmu.edu/ont/geography.rdf#country"),
                                    countryname.getValue() + "",
                                    countryname.getLanguage());
                        }
                    }

                }else if(st.getPredicate().getURI().compareToIgnoreCase("http://www.daml.ri.cmu.edu/ont/geography.rdf#belongToState")==0){
                    // This branch handles a state that itself has belongToState: the statenames of
                    // that enclosing state are also added to the city as geography#state.
                    String stateuri = st.getObject().toString();
                    StmtIterator itc = resultmodel.listStatements(resultmodel
                            .createResource(stateuri), (Property) null,
                            (RDFNode) null);
                    while (itc.hasNext())
                    {
                        Statement stc = itc.nextStatement();
                        if (stc
                                .getPredicate()
                                .getURI()
                                .compareToIgnoreCase(
                                        "http://www.daml.ri.cmu.edu/ont/geography.rdf#statename") == 0)
                        {
                            Literal statename = (Literal) stc.getObject();
                            resultmodel
                                    .add(
                                            resultmodel
                                                    .createResource(cityuri),
                                            resultmodel
                                                    .createProperty("http://www.daml.ri.cmu.edu/ont/geography.rdf#state"),
                                            statename.getValue() + "",
                                            statename.getLanguage());
                        }
                    }
                }
            }
 
        }

    }

    private static Model processRDF(String path, Model model) throws Exception
    {
        // Progress is printed to standard output, not to the logger.
        System.out.println("read file " + path);
        Model temp = ModelFactory.createDefaultModel();
        // guessLang picks the syntax from the file extension. A null result falls back to the
        // model's default reader.
        String syntax = ModelLoader.guessLang(path);
        FileInputStream fis = new FileInputStream(path);
        RDFReader reader = null;
        if (syntax == null)
        {
            reader = temp.getReader();
        } else
        {
            reader = temp.getReader(syntax);
        }
        try
        {
            // A null base URI leaves relative URIs in the file unresolved.
            reader.read(temp, fis, null);
        } finally
        {
            fis.close();
        }

        // union returns a new model, so callers must keep the returned reference; the model passed
        // in is not changed here.
        return model.union(temp);
    }

    /**
     * 递归读取目录下所有 .rdf 文件并合并到 model
     */
    private static Model processRDFs(String path, Model model) throws Exception
    {
        // listFiles returns null when the path is not a readable directory, and the loop below
        // then throws NullPointerException, which getModel catches.
        File dir = new File(path);
        File[] files = dir.listFiles();

        // Files are handled in the order listFiles returns them. Subdirectories are handled by
        // recursion at the point they appear in that order.
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            if (file.isDirectory())
                model = processRDFs(file.getPath(), model);
            else if (file.getName().matches(".*\\.rdf"))
                model = processRDF(file.getPath(), model);
        }

        return model;
    }

    public static Model getModel()
    {
        // The result is cached after a successful load. wholemodel is set before loading, so a
        // failure returns an empty or partly enriched model once, and the next call loads again.
        if (wholemodel != null)
            return wholemodel;

        try
        {
            // An empty model is the starting accumulator that processRDFs unions each file into.
            wholemodel = ModelFactory.createDefaultModel();
            // A missing configuration key makes rdfPath null, and the endsWith call throws
            // NullPointerException into the catch below.
            String rdfPath = configuration
                    .getProperty("com.midanor.model.WholeModel");
            // A separator is appended only when missing, so "/data/rdf" and "/data/rdf/" both
            // become "/data/rdf/".
            wholemodel = processRDFs(
                    rdfPath
                            + (rdfPath.endsWith(File.separator) ? "" : File.separator),
                    wholemodel);
            // Enrichment runs only after every file is merged, so an airport, its city and its
            // country can come from different files.
            convertmodel(wholemodel);
        } catch (Exception e)
        {
            logger.fatal("Whole model init failed ,System can't running ", e);
            Model failed = wholemodel;
            wholemodel = null;
            return failed;
        }
        return wholemodel;

    }

    public static void main(String[] args) throws Exception
    {
        // The model is written as RDF/XML into the source directory. Its name ends in .rdf, so the
        // next load reads this file as well.
        Model model = WholeModel.getModel();
        
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(configuration
                .getProperty("com.midanor.model.WholeModel")
                + File.separator + "Wholemodel.rdf"), "UTF-8");
        try
        {
            model.write(out);
        } finally
        {
            out.close();
        }
    }
}
