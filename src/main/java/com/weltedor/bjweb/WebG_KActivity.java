/*
 * Opens the same viewer on a different asset page, set before onCreate runs.
 */
package com.weltedor.bjweb;

/**
 * Shows the Korean page on the table's rules.
 */
public class WebG_KActivity extends WebG_EActivity
{
	public WebG_KActivity()
	{
		page = "web_k.html";
	}
}
