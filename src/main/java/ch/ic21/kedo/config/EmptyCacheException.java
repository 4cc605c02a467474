/*
 * Unchecked exception for a missing cached result; RemoteConfigCache throws it when the device
 * list is absent.
 */
package ch.ic21.kedo.config;

public class EmptyCacheException extends RuntimeException
{
	private static final long serialVersionUID = -4815830461185096524L;


	public EmptyCacheException() {}


	public EmptyCacheException(String detailMessage)
	{
		super(detailMessage);
	}

}//class
