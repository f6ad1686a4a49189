/*
 * Holds the received audio port number in a single integer field.
 */
package com.dramero.domain;

public class CmdOnGetAudio extends Cmd {

	public int AudioPort ;
}
