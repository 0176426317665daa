/*
 * Holds the departure/arrival code pairs read from the AirlineInvalid table as a lookup set and
 * answers whether a given pair is allowed. It is a lazily created singleton: its constructor calls
 * reloadData, which fills a map through processResultSet and installs it through setData.
 */
package com.midanor.rdf.infocenter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 航司黑名单
 * 
 * 
 */
public class AirlineInvalid extends AbstractHotdeployData {
	private static final long serialVersionUID = -6611218055462078614L;

    private static class AirlineInvalidHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the load runs once, at
         * that first call.
         */
        private static final AirlineInvalid instance = new AirlineInvalid();
    }

    public static AirlineInvalid getInstance() {
        return AirlineInvalidHolder.instance;
    }

	private AirlineInvalid() {
		// The map field initializer runs before this constructor body, so the map installed by
		// reloadData is not replaced by the empty default.
		this.reloadData();
	}

	private Map<AirlineInvalidKey, Integer> map = new HashMap<AirlineInvalidKey, Integer>();

	@Override
	protected String[] getColumns() {
		return new String[]{"depCode", "arrCode"};
	}

	@Override
	protected void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException {
		Map<AirlineInvalidKey, Integer> ret = (Map<AirlineInvalidKey, Integer>) session.getData();
		if (ret == null) {
			ret = new HashMap<AirlineInvalidKey, Integer>();
			session.setData(ret);
		}
		// The value 1 is only a marker; lookups test presence alone. Duplicate pairs collapse into
		// one entry.
		ret.put(new AirlineInvalidKey(rs.getString("depCode").intern()
					, rs.getString("arrCode").intern()), 1);
	}

	@Override
	protected void setData(Object data) {
		// A null is ignored, so the previous map stays in place when neither source produced data.
		if (data != null) {
			map = (Map<AirlineInvalidKey, Integer>) data;
		}
	}

	/**
	 * Two keys are equal when both codes are equal, with null matching only null, and hashCode
	 * uses the same two fields.
	 */
	private static class AirlineInvalidKey implements Serializable {
		private static final long serialVersionUID = -1972379011635349710L;
		private String depCode;
		private String arrCode;
		
		public AirlineInvalidKey(String depCode, String arrCode) {
			this.depCode = depCode;
			this.arrCode = arrCode;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((arrCode == null) ? 0 : arrCode.hashCode());
			result = prime * result + ((depCode == null) ? 0 : depCode.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AirlineInvalidKey other = (AirlineInvalidKey) obj;
			if (arrCode == null) {
				if (other.arrCode != null)
					return false;
			} else if (!arrCode.equals(other.arrCode))
				return false;
			if (depCode == null) {
				if (other.depCode != null)
					return false;
			} else if (!depCode.equals(other.depCode))
				return false;
			return true;
		}

	}

	/**
	 * Returns true when the pair is absent from the map and false when the table lists it.
	 */
	protected boolean isValidAirline(String depCode, String arrCode) {
		Integer ret = map.get(new AirlineInvalidKey(depCode, arrCode));
		if (ret == null) {
			return true;
		}
		return false;
	}

}
