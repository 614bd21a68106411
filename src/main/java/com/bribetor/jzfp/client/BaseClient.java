/*
 * Gives each client instance its own Jackson ObjectMapper, which subclasses use to read and write
 * JSON.
 */
package com.bribetor.jzfp.client;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseClient {

	protected ObjectMapper objectMapper = new ObjectMapper();
}
