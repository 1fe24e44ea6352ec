package net.talnero.RRSupport;

public class GraphValue {

	public String value[]=new String[3];

		// value[0] is raw tot
		// value[1] is %
		// value[2] is pcnt of group
		public GraphValue(){			
		}
}
