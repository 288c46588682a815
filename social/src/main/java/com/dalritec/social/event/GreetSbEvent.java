/*
 * Serializable greeting record of public fields whose equality and hash depend on id alone.
 */
package com.dalritec.social.event;

import com.dalritec.social.entry.UserEntry;

import java.io.Serializable;

public class GreetSbEvent  implements Serializable {

	public String type,act,id;
	public int from,to;
	public long created;
	public UserEntry from_userinfor;

	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals this one.
		if(getClass() != obj.getClass()){
			return false;
		}
		GreetSbEvent CompareObj = (GreetSbEvent) obj;
		// Two null ids count as equal, which matches the zero hash returned below for a null id.
		if(this.id != null){
			if(!this.id.equals(CompareObj.id)){
				return false;
			}
		}else if (CompareObj.id != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
