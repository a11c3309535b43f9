// Stand-in for the Marmalade engine's loader API, as far as extensions call it.
package com.ideaworks3d.marmalade;

public class LoaderAPI
{
	public static LoaderActivity getActivity()
	{
		return LoaderActivity.m_Activity;
	}
}
