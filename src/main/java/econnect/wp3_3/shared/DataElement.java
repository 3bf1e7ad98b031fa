package econnect.wp3_3.shared;

import java.io.Serializable;

/**
 * A data element as the services hand it to the client. GWT RPC needs it serializable with a
 * no-argument constructor.
 */
public class DataElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataElement() {}
}
