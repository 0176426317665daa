/*
 * Looks up airport codes in the shared model that WholeModel loads, using RDQL queries. One lookup
 * maps a name literal to the code at the end of the matching resource's URI, and another lists the
 * codes of every airport linked to a given city. Literal text is escaped by quoteLiteral before it
 * goes into a query string.
 */
package com.midanor.rdf;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.midanor.rdf.infocenter.InfoCenter;

import java.util.Iterator;

public class RegisteredAirports
{
    public static Model model = ModelFactory.createDefaultModel();
    
    public static void init()
    {
        
    }
    
    public static String extractAirportCodeProperty(String airportcode_name, Property airportcode, String language)
    {
        // Delegates the whole lookup to InfoCenter using only the name and the language.
        return InfoCenter.getCityFromAirportCode(airportcode_name, language);        
    }
    
    /**
     * 根据传入的Property数组，在机场三字码数据库中查找three
     * @return 
     * three_digit_airport_name 在数据库是就会出现Resource，否则就返回three_digit_airport_name
     */
    public static String extractAirportCodeProperty(Property[] airportcodes, String three_digit_airport_name, Property three)
    {
        // Any null argument returns the name unchanged, so the caller never gets back anything
        // other than its own input or a found code.
        if (airportcodes == null || three_digit_airport_name == null || three == null )
            return three_digit_airport_name;
            
        // The properties are tried in array order, and the first one that yields a match decides
        // the result.
        for(int i = 0; i < airportcodes.length; i++)    //处理每一个Property
        {
            // With a local name of "code", a property URI P and the name O'Hare, the query is
            // SELECT ?code WHERE (?code, <P>, 'O\'Hare').
            String queryString = "SELECT ?" + three.getLocalName() + " WHERE (?" + three.getLocalName() + ", <" + airportcodes[i].getURI() + ">, '" +  quoteLiteral(three_digit_airport_name)  + "')";
            QueryHelper airportQuery = new QueryHelper(WholeModel.getModel(), queryString);
            Iterator iter = airportQuery.getResults();
            
            if (iter.hasNext())
            {
                // Only the first binding is used. When several resources share the name, the
                // engine's order decides which one is returned.
                ResultBinding res = (ResultBinding) iter.next();
                // toString of a URI resource gives its URI. If the URI has no '#', lastIndexOf
                // returns -1 and the substring keeps the whole URI.
                String airportCode = ((Resource)res.get(three.getLocalName())).toString();
                // The query is closed on this path and after a miss, so each per-property query is
                // released.
                airportQuery.close();
                // Keeps the text after the '#' of the resource's URI, the airport code.
                return airportCode.substring(airportCode.lastIndexOf('#') + 1, airportCode.length());
             }
            airportQuery.close();
        }
        
        return three_digit_airport_name;
    }
 
    /**
     * Returns the local names of every airport whose belongToCity value equals cityURI, in the
     * engine's result order.
     */
    public static String[] extractAirportCodeByCityURI( String cityURI)
    {
        // String.valueOf turns a null URI into the text "null" instead of throwing. eq matches the
        // city given as a resource or as a plain literal.
        String queryString = "SELECT ?a WHERE (?a, <http://www.daml.ri.cmu.edu/ont/AirportCodes.daml#belongToCity>, ?c) AND ?c eq '"+quoteLiteral(String.valueOf(cityURI))+"'";
  
        QueryHelper  airportQuery = new QueryHelper(WholeModel.getModel(), queryString ); 
        Iterator iter = airportQuery.getResults();
        // Rows are gathered into a fixed buffer of 2000 slots, which caps how many airports one
        // city can return.
        String airports[] = new String[2000];
        int number = 0;
        while (iter.hasNext()) {
            ResultBinding res = (ResultBinding) iter.next();
            Resource resource = (Resource) res.get("a");
            // getLocalName gives the part of the URI after its namespace, for example the code
            // after '#'.
            airports[number] = resource.getLocalName();
            number++;
        }
        airportQuery.close();
        // The buffer is trimmed to the rows actually found, so a city with no airports yields an
        // empty array rather than null.
        String result[] = new String[number];
        System.arraycopy(airports, 0, result, 0, number);
       
        return result;
    }

    /**
     * Puts a backslash before each backslash and single quote so the value stays inside a '...'
     * RDQL literal. For example, a'b becomes a\'b. A null value throws NullPointerException.
     */
    private static String quoteLiteral(String value)
    {
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }
    
}
