package com.quaneria.esmultimedia.cdf;

/**
 * The name/value attributes that the host hands a new observer. Its registered values start from
 * them.
 */
public class InitializerAttributes extends NameValuePairs
{
}
