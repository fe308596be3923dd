/*
 * Serializable holder that carries one Android Button through its getter and setter.
 */
package com.dk.mp.apps.oa.entity;

import android.widget.Button;

import java.io.Serializable;

public class RadioButtonEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private Button rb;

	public Button getRb() {
		return rb;
	}

	public void setRb(Button rb) {
		this.rb = rb;
	}
	
}
