/*
 * Groups contacts by the first letter of their pinyin, building a HashList whose key for each
 * contact comes from getFirstChar.
 */
package com.brasatia.app.contactsview;

import com.brasatia.app.bean.Contact;

public class AssortPinyinList {

    public AssortPinyinList(){
        hashList = new HashList<String, Contact>(
        		new KeySort<String, Contact>() {

        			@Override
        			public String getKey(Contact value) {
        				return getFirstChar(value);
        			}
                });
    }
    
	private HashList<String, Contact> hashList;
    
    /**
     * Two fixed display names map to "#"; any other contact takes the first char of its pinyin,
     * upper-cased only when it is a-z, so "li" gives "L" and "3a" gives "3"; an empty pinyin
     * throws StringIndexOutOfBoundsException.
     */
    public  String getFirstChar(Contact value){
		String pinYinFirstChar = "";
		if("新的朋友".equals(value.getDisp_name())||"黑名单".equals(value.getDisp_name())){
			 pinYinFirstChar = "#";
		}else{
			char ch = value.getName_pinyin().charAt(0);
		    if(ch>='a' && ch<='z'){
		               ch=(char)(ch+'A'-'a'); 
		    }
		    pinYinFirstChar = Character.toString(ch);
		}
		return pinYinFirstChar;
    }
	
	public HashList<String, Contact> getHashList() {
		return hashList;
	}
	
}
