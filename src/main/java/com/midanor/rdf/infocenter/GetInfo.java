/*
 * Reads the properties of one resource from the shared model returned by WholeModel.getModel()
 * into a map keyed by predicate URI, skipping rdf:type statements. It also provides string helpers
 * that trim stored values and URIs. Each stored object string passes through getValue, which drops
 * a trailing pair of '+'-separated fields; getLevel and getWrapperID read those same two fields.
 * The language-aware getInfo keeps untagged values and values whose language tag matches, and
 * gathers repeated predicates into an ArrayList.
 */
package com.midanor.rdf.infocenter;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;
import com.midanor.rdf.WholeModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GetInfo {

    public GetInfo() {
    }

    /**
     * @param uri -- URI
     * @return HashMap -- Results
     */
    public static HashMap getInfo(String uri) {

        HashMap hm = new HashMap();

        try {
            Model m = WholeModel.getModel();
            // Null predicate and object act as wildcards, so this lists every statement whose
            // subject is the given URI.
            StmtIterator con_list = m.listStatements(m.createResource(uri),
                    (Property) null,
                    (Resource) null);

            while (con_list.hasNext()) {

                Statement s = con_list.nextStatement();
                if (!s.getPredicate().equals(RDF.type)) {
                    hm.put(s.getPredicate() + "", getValue(s.getObject() + ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hm;
    }


    /**
     * Map values are either a String or an ArrayList of Strings. items records predicates whose
     * value came from a literal tagged with the requested language, so that such a value can be
     * replaced by a later match but is not merged into a list.
     */
    public static HashMap getInfo(String uri, String language) {

        HashMap hm = new HashMap();
        ArrayList items = new ArrayList();

        try {
            Model m = WholeModel.getModel();
            StmtIterator con_list = m.listStatements(m.createResource(uri),
                    (Property) null,
                    (Resource) null);

            while (con_list.hasNext()) {

                Statement s = con_list.nextStatement();

                String literalLang = "";
                // Non-literal objects keep an empty language and are treated like untagged
                // literals below.
                if (s.getObject().isLiteral()) {
                    literalLang = s.getLiteral().getLanguage();
                }
                if (!s.getPredicate().equals(RDF.type)) {
                    if (!hm.containsKey(s.getPredicate() + "")) {
                        // A tagged literal in another language is skipped, which leaves the key
                        // free for a later statement.
                        if (literalLang.equals("")) {
                            hm.put(s.getPredicate() + "", getValue(s.getObject() + ""));
                        } else {
                            if (literalLang.equalsIgnoreCase(language)) {
                                // For a language match the literal's value is stored instead of
                                // the object's string form.
                                hm.put(s.getPredicate() + "", getValue(s.getLiteral().getValue() + ""));
                                items.add(s.getPredicate() + "");
                            }
                        }
                        continue;
                    } else {
                        ArrayList arr = new ArrayList();
                        Object old = hm.get(s.getPredicate() + "");
                        // Once a key holds a list, each later statement for it is appended
                        // whatever its language.
                        if (old.getClass().getName().equals("java.util.ArrayList")) {
                            hm.remove(s.getPredicate() + "");
                            arr = (ArrayList) old;
                            arr.add(getValue(s.getObject() + ""));
                            hm.put(s.getPredicate() + "", arr);
                            continue;
                        } else {
                            if (literalLang.equalsIgnoreCase(language) && items.contains(s.getPredicate() + "")) {
                                hm.put(s.getPredicate() + "", getValue(s.getLiteral().getValue() + ""));
                            } else if (!items.contains(s.getPredicate() + "")) {
                                arr.add(old);
                                arr.add(getValue(s.getObject() + ""));
                                hm.put(s.getPredicate() + "", arr);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hm;
    }

    /**
     * Returns the integer after the last '+', or 0 when there is none; "name+w1+3" gives 3. A
     * non-numeric tail throws NumberFormatException.
     */
    public static int getLevel(String value) {
        int level = 0;
        int i = value.lastIndexOf('+');
        if (i == -1) {
            return 0;
        }
        level = Integer.parseInt(value.substring(i + 1));
        return level;
    }

    /**
     * Returns the text between the last two '+' signs, so "name+w1+3" gives "w1". With one '+', j
     * is -1 and the result is everything before it; with none, substring throws.
     */
    public static String getWrapperID(String value) {
        int i = value.lastIndexOf('+');
        int j = value.lastIndexOf('+', i - 1);

        String wrapperid = value.substring(j + 1, i);
        return wrapperid;
    }

    /**
     * Strips the last two '+'-separated fields only when at least two '+' signs exist: "name+w1+3"
     * becomes "name", while "a+b" is returned unchanged. Null passes through.
     */
    public static String getValue(String value) {
        if (value == null) {
            return null;
        }
        int i = value.lastIndexOf('+');
        int j = value.lastIndexOf('+', i - 1);
        if (i != -1 && j != -1) {

            return value.substring(0, j);
        } else {
            return value;
        }

    }

    /**
     * Returns what follows the last '#'; otherwise removes the fixed site prefix when the string
     * starts with it, and otherwise returns the string unchanged.
     */
    public static String getTail(String s) {
        int i = s.lastIndexOf('#');
        if (i > -1) {
            return s.substring(i + 1);
        }
        String temp = "http://www.midanor.com/";
        if (s.indexOf(temp) == 0) {
            return s.substring(temp.length());
        }
        return s;
    }

    /**
     * Keeps only the part before the first colon that is followed by the same site prefix.
     */
    public static String getFront(String s) {
        String temp = ":http://www.midanor.com/";
        int i = s.indexOf(temp);
        if (i > -1) {
            return s.substring(0, i);
        }
        return s;
    }

    /**
     * getTail runs first, so a '#' fragment is taken before any prefix is cut.
     */
    public static String getTrim(String s) {
        return getFront(getTail(s));
    }
}
