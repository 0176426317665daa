/*
 * Reads wrapper settings from N3 files into a Jena model and answers lookups against it by wrapper
 * ID. getController hands out one shared instance and sets the root folder used to find each
 * codebase's wrapper.n3. The first time an ID has no subject, getProperty and getCacheStrategy
 * load that file into the model and retry once. getCacheStrategy starts from the CacheStrategy
 * flight or hotel defaults chosen by searchType, then overrides them from a linked strategy
 * resource or a cachetime property. retrieveWrapperModel separately merges the wrapper.n3 files of
 * qualifying subdirectories into a fresh model.
 */
package com.midanor.rdf.conf;

import com.hp.hpl.jena.n3.N3JenaReader;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.midanor.rdf.RDFOperationUtil;
import com.midanor.rdf.naming.MidanorN3NS;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * 
 * N3 rdf 的解析工具类
 */
public class RDFN3Controller {

	private static Logger logger = Logger.getLogger(RDFN3Controller.class);

	/**
	 * Eagerly created singleton behind the private constructor; getController overwrites its
	 * rootpath on every call, so all callers share one model and the last root set.
	 */
	private static RDFN3Controller controller = new RDFN3Controller();

	private Model ontModel = ModelFactory.createDefaultModel();

	//define the init status
	private boolean hasInit = false;

	/**
	 * Joined directly with the codebase, so it needs its own trailing separator.
	 */
	private String rootpath;

	private RDFN3Controller() {
	}

	/**
	 * A controller built on a given model starts with hasInit true, so its lookups never load
	 * files.
	 */
	public RDFN3Controller(Model model) {
		this.ontModel = model;
		hasInit = true;
	}

	public Model getWrpperModel() {
		return ontModel;
	}

	/**
	 * 直接设置model
	 * @param wrapperModel
	 */
	public void setWrapperModel(Model wrapperModel) {
		this.ontModel = wrapperModel;
	}

	public static RDFN3Controller getController(String rootpath) {
		controller.rootpath = rootpath;
		return controller;
	}

	/**
	 * 
	 * 获取此属性值
	 */
	public String getProperty(String codebase, String propertyName) {

		// Property URIs are built as BASE_URL, then wrapper#, then the property name.
		String uri = MidanorN3NS.BASE_URL + "wrapper#";
		String wrppeID = uri + "wrapperID";
		Property code = ontModel.getProperty(wrppeID);

		String tempuri = uri + propertyName;

		Property pro = ontModel.getProperty(tempuri);

		ResIterator iter = ontModel.listSubjectsWithProperty(code, codebase);

		// hasInit guards a single reload and retry; during the retry it is true, so a
		// still-missing ID falls through to an empty string instead of recursing, and it is reset
		// afterwards.
		if (!iter.hasNext() && !hasInit)
		{
			hasInit = true;
			refresh(codebase);
			String res = getProperty(codebase, propertyName);
			hasInit = false;
			return res;
		}
		// Only the first matching subject is used, since each branch of the body returns.
		while (iter.hasNext())
		{
			Resource r = iter.nextResource();

			Statement stat = r.getProperty(pro);
			if (null == stat)
			{
				return "";
			}
			RDFNode node = stat.getObject();

			if (node instanceof Literal)
			{
				return ((Literal) node).getValue().toString();
			}
			else if (node instanceof Resource)
			{
				String tmp = node.toString();
				// The greedy match keeps only the part after the last #, e.g. a resource ending in
				// #Hotel gives Hotel.
				return (tmp.replaceAll(".*#", ""));
			}
		}
		return "";
	}

	/**
	 * Adds the codebase's statements to the shared model rather than replacing it; a missing or
	 * unreadable file is only logged, leaving the model as it was.
	 */
	private void refresh(String codebase) {
		try
		{
			Reader in = new InputStreamReader(new FileInputStream(rootpath + codebase + File.separator + "wrapper.n3"),
					"UTF-8");
			Model model = ModelFactory.createDefaultModel();
			N3JenaReader reader = new N3JenaReader();
			try
			{
				// Empty base URI; the finally block closes the reader even when parsing fails.
				reader.read(model, in, "");
			}
			finally
			{
				in.close();
			}
			ontModel.add(model);
		}
		catch (Exception e)
		{
			logger.error("parase n3 failed", e);
			return;
		}
	}

	public CacheStrategy getCacheStrategy(String codebase) {

		ResIterator iter = ontModel.listSubjectsWithProperty(MidanorN3NS.WRAPPERID, codebase);

		// Same one-time load and retry as in getProperty.
		if (!iter.hasNext() && !hasInit)
		{
			hasInit = true;
			refresh(codebase);
			CacheStrategy cache = getCacheStrategy(codebase);
			hasInit = false;
			return cache;
		}
		if (iter.hasNext())
		{
			Resource resource = iter.nextResource();

			String searchType = getProperty(codebase, "searchType");

			CacheStrategy c = null;
			// Any other searchType, including an empty one, yields null.
			if (searchType.equals("OneWayFlight") || searchType.equals("RoundTripFlight"))
			{
				c = CacheStrategy.getDefaultFlight();
			}
			else if (searchType.equals("Hotel"))
			{
				c = CacheStrategy.getDefaulteHote();
			}
			else
			{
				return null;
			}
			Statement stat = resource.getProperty(MidanorN3NS.CACHESTREGY);

			// A linked strategy resource takes precedence; otherwise only a plain cachetime
			// property can change the defaults, and non-numeric text makes parseInt throw.
			if (null != stat)
			{
				fillCacheStrategy(c, stat.getResource());
			}
			else
			{
				//获取缓存时间
				if (null != c)
				{
					String cacheTime = getProperty(codebase, "cachetime");
					if (!cacheTime.equals(""))
					{
						c.setCacheTime(Integer.parseInt(cacheTime));
					}
				}
			}

			return c;
		}
		return null;
	}

	/**
	 * Applies each non-empty value through the setters, so their filters still hold; shareable can
	 * only be switched on here.
	 */
	protected void fillCacheStrategy(CacheStrategy strategy, Resource resouece) {
		String Scachetime = RDFOperationUtil.getValue(resouece, MidanorN3NS.CACHETIME);
		String SrefreshDate = RDFOperationUtil.getValue(resouece, MidanorN3NS.REFRESHDATE);
		String SintradayCacheTime = RDFOperationUtil.getValue(resouece, MidanorN3NS.INTRADAYCACHETIME);
		String Sshareable = RDFOperationUtil.getValue(resouece, MidanorN3NS.SHAREABLE);
		String SshareDays = RDFOperationUtil.getValue(resouece, MidanorN3NS.SHAREDAYS);
		String SkeyPattern = RDFOperationUtil.getValue(resouece, MidanorN3NS.KEYPATTERN);

		if (!Scachetime.equals(""))
		{

			strategy.setCacheTime(Integer.parseInt(Scachetime));
		}

		if (!SrefreshDate.equals(""))
		{

			strategy.setRefreshDate(SrefreshDate);
		}

		// Runs after the cache time is set, since the intraday setter only accepts values below
		// the current cacheTime.
		if (!SintradayCacheTime.equals(""))
		{

			strategy.setIntradayCacheTime(Integer.parseInt(SintradayCacheTime));
		}

		if (Sshareable.equalsIgnoreCase("TRUE"))
		{

			strategy.setShareable(true);
		}

		if (!SshareDays.equals(""))
		{

			strategy.setShareDays(Integer.parseInt(SshareDays));
		}

		if (!SkeyPattern.equals(""))
		{

			strategy.setKeyPattern(SkeyPattern);
		}
	}

	/**
	 * Builds an independent model from the qualifying subdirectories of initpath, without touching
	 * the singleton.
	 */
	public static Model retrieveWrapperModel(String initpath) {
		Model wrappermodel = ModelFactory.createDefaultModel();

		File directory = new File(initpath);
		String[] filenames = directory.list();
		for (int i = 0; i < filenames.length; i++)
		{ // for each file in the list

			File subdirectory = new File(directory, filenames[i]);
			if (subdirectory.isDirectory())
			{
				String name = subdirectory.getName();
				// A folder is kept if its name has 11 characters or starts with co or ws.
				if (name.length() != 11 && !name.startsWith("co") && !name.startsWith("ws"))
				{
					continue;
				}
				try
				{
					File n3 = new File(subdirectory, "wrapper.n3");
					if (n3.exists())
					{
						Reader in = new InputStreamReader(new FileInputStream(n3), "UTF-8");
						N3JenaReader reader = new N3JenaReader();
						Model model = ModelFactory.createDefaultModel();
						try
						{
							reader.read(model, in, "");
						}
						finally
						{
							in.close();
						}
						wrappermodel.add(model);
					}
				}
				catch (Exception e)
				{
					// A failing folder is printed and skipped so the remaining ones still load.
					e.printStackTrace();
					continue;
				}

			}
		}
		return wrappermodel;
	}

}
