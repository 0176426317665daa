/*
 * Holds a count and a TimeData pair of data object and update time. The data and time setters
 * write into the current TimeData, so replacing it through setTimeData redirects later reads and
 * writes. Only TimeData is Serializable, not the outer class.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;

public class HotdeployDataSession {

    private int dataCount;

    private TimeData timeData = new TimeData();
	public int getDataCount() {
		return dataCount;
	}
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public Object getData() {
		return timeData.getData();
	}
	public void setData(Object data) {
		timeData.data=data;
	}

    public void setUpdateTime(long updateTime){
		timeData.updateTime = updateTime;
	}
	
	public long getUpdateTime(){
		return timeData.updateTime;
	}
	
	
	public void setTimeData(TimeData timeData) {
		this.timeData = timeData;
	}
	public TimeData getTimeData() {
		return timeData;
	}
	
	/**
	 * The outer class writes these fields directly, which the nesting allows; the class itself
	 * exposes only getters.
	 */
	static class TimeData implements Serializable{
		private static final long serialVersionUID = 673588918310273258L;

		private Object data;

        private long updateTime;

        public Object getData() {
            return data;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
