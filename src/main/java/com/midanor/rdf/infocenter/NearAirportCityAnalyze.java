/*
 * Builds a nearest-airport-city table offline from a file of "from to distance" lines. It sorts
 * the lines by source city and then by distance. For each source that is not itself an airport
 * city, it keeps the first, and so nearest, destination that is one, and prints the pairs as
 * "from,to".
 */
package com.midanor.rdf.infocenter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class NearAirportCityAnalyze {
	public static void main(String[] args) {
		// Triggers InfoCenter's static load, which the isAirportCity checks need, and cancels its
		// timer so the program can exit.
		InfoCenter.stopUpdating();
		Map<String, String> nearMap = new HashMap<String, String>();
		DataLine[] lines = new DataLine[410000];
		try {
			String PATH = "/server/rdfcenter/CitySpaceNew.txt";
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(PATH), "UTF-8"));
			String inputLine;
			int i = 0;
			while((inputLine = in.readLine()) != null){
				String[] temp = inputLine.split(" ");
				// Lines without exactly three space-separated fields are skipped.
				if(temp.length == 3) {
					lines[i++]= new DataLine(temp[0], temp[1], temp[2]);
				}
			}
	
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Arrays.sort(lines, new Comparator<DataLine>(){
			@Override
			public int compare(DataLine o1, DataLine o2) {
				// Unfilled array slots are null and sort to the end.
				if(o1 == null) {
					return 1;
				} else if(o2 == null) {
					return -1;
				}
				if(o1.from.equals(o2.from)) {
					return Float.compare(o1.length, o2.length);
				} else {
					return o1.from.compareTo(o2.from);
				}
			}
		});
		for (DataLine line : lines) {
			// Example: "AAA BBB 5.0" and "AAA CCC 2.0" sort with CCC first, so if CCC is an
			// airport city, AAA maps to CCC and BBB is never considered.
			if(line != null 
					&& !nearMap.containsKey(line.from) 
					&& !InfoCenter.isAirportCity(line.from) 
					&& InfoCenter.isAirportCity(line.to)) {
				nearMap.put(line.from, line.to);
			}
		}
		for(Map.Entry<String,String> entry : nearMap.entrySet()){
			System.out.println(String.format("%s,%s", entry.getKey(),entry.getValue()));
		}
	}
	static class DataLine {
		String from;
		String to;
		float length;
		
		DataLine(String from, String to, String length) {
			this.from = from;
			this.to = to;
			this.length = Float.valueOf(length);
		}
		@Override
		public String toString() {
			return String.format("%s %s %s", from, to, length);
		}
	}
}
