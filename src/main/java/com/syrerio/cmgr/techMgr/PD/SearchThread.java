/*
 * Runs a background search either down a tree of protected objects or over the flat list of ACL
 * policies, and reports each hit to a SearchListener. Callers set the criteria through the setters
 * before the thread runs. work() picks the kind of search from the type of the start object, and
 * hits and the shared message container go to the listener, ending with done(msg). A protected
 * object must pass its type, full name, explicit-ACL and governing-policy checks; a policy must
 * pass its id prefix and, when an entry search is set, one entry's permissions.
 */
package com.syrerio.cmgr.techMgr.PD;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.util.Vector;

public class SearchThread
extends CglThread
{
	/**
	 * Its type alone decides in work() whether the object tree or the policy list is searched.
	 */
	protected Object startData           = null;
	/**
	 * Null means names are not filtered. nameMatcher and nameInput are created with it and reused
	 * for every name test.
	 */
	protected Pattern pattern            = null;
	private PatternMatcherInput nameInput = null;
	private Perl5Matcher nameMatcher      = null;
	/**
	 * Depth limit for the tree search; -1 means unlimited.
	 */
	protected int level                  = -1;
	/**
	 * Null accepts every type; an empty array accepts none.
	 */
	protected int[] objectType           = null;
	protected boolean hasExplicit        = false;
	protected boolean policyS            = false;
	protected String policyName          = null;
	protected boolean peS                = false;
	protected int aType                  = 0;
	protected String aName               = null;
	protected boolean groupS             = false;
	/**
	 * Every character here must appear in the chosen entry's actions; no character of denyL may
	 * appear.
	 */
	protected char[] allowL              = null;
	protected char[] denyL               = null;
	protected SearchListener ll          = null;
    /**
     * Collects listing errors and is passed to the listener with every hit and at the end.
     */
    CglMessageContainer msg              = new CglMessageContainer();

	public SearchThread(SearchListener ll, Object startObject)
	{
		super(ll.getStatusBar());
		startData = startObject;
		this.ll   = ll;
	}

	/**
	 * On a malformed pattern the message is printed and pattern keeps whatever value it had; a
	 * null string changes nothing.
	 */
	public void setPattern(String patternStr) {
		if (patternStr != null) {
			try {
				Perl5Compiler compiler = new Perl5Compiler();
				pattern = compiler.compile(patternStr);
			} catch (MalformedPatternException mpe) {
				System.out.println("mpe " + mpe.getMessage());
			}
			nameMatcher = new Perl5Matcher();
			nameInput = new PatternMatcherInput("dummy");
		}
	}

	public Pattern getPattern()
	{
		return this.pattern;
	}

	public void setLevel(int lev)
	{
		this.level = lev;
	}

	public int getLevel()
	{
		return this.level;
	}

	public void setObjectType(int[] objs)
	{
		this.objectType = objs;
	}

	public int[] getObjectType()
	{
		return this.objectType;
	}

	public void setExplicitPolicy(boolean b)
	{
		this.hasExplicit = b;
	}

	public boolean getExplicitPolicy()
	{
		return this.hasExplicit;
	}

	public void setPolicyName(String name)
	{
		this.policyS = true;
		this.policyName = name;
	}

	public String getPolicyName()
	{
		return this.policyName;
	}

	public boolean isPolicySearch()
	{
		return this.policyS;
	}

	/**
	 * n null means the first entry of the given type is used; isGroup lets a user name match
	 * through membership of a GROUP entry.
	 */
	public void setPolicyEntry(String n, int type, boolean isGroup)
	{
		this.peS = true;
		this.aName = n;
		this.aType = type;
		this.groupS = isGroup;
	}

	public String getAccessorName()
	{
		return this.aName;
	}

	public int getAccessorType()
	{
		return this.aType;
	}

	public boolean isGroupSearch()
	{
		return this.groupS;
	}

	public boolean isPolicyEntrySearch()
	{
		return this.peS;
	}

	public void setAllowList(char[] list)
	{
		this.allowL = list;
	}

	public char[] getAllowList()
	{
		return this.allowL;
	}

	public void setDenyList(char[] list)
	{
		this.denyL = list;
	}

	public char[] getDenyList()
	{
		return this.denyL;
	}

	public void work()
	{
		if(startData instanceof PDProtectedData)
			searchPOs(0, ((PDProtectedData)startData));
		else
			searchPolicies();
		// Runs even after an error or a stop request, so the listener is always told the search
		// ended.
		ll.done(msg);
	}

	protected void searchPolicies()
	{
		Vector list = PolicyList.getList(msg);		
		// Any message left by the listing ends the search with no hits.
		if(!msg.isEmpty()) return;

		// threadContinue() is tested before each item, so a stop request ends the loop early.
		for(int i = 0; threadContinue() && i < list.size(); i++)
		{
			PDAcl pol = (PDAcl)list.elementAt(i);
			if(matchesPolicy(pol))
				ll.addPolicy(msg, pol);
		}
	}

	/**
	 * Depth-first recursion where level is the depth of start. With this.level 1, root children
	 * and grandchildren are examined, and the call with 2 returns at once; limit N covers N+1
	 * levels.
	 */
	protected void searchPOs(int level, PDProtectedData start)
	{
		if(this.level != -1 && level > this.level)
			return;
		Vector list = POFunctions.getChildren(msg, start);
		// A null child list ends only this branch.
		if(list == null) return;
		level++;
		for(int i = 0; threadContinue() && i < list.size(); i++)
		{
			PDProtectedData pod = (PDProtectedData)list.elementAt(i);			
			if(matchesPO(pod))
				ll.addPO(msg, pod);
			// Descends whether or not the child matched.
			searchPOs(level, pod);
		}
	}

	protected boolean matchesPO(PDProtectedData pod)
	{
		boolean rc = false;
		ProtectedObject po = pod.getPO();

		// Check Obj Type
		for(int i = 0; (objectType != null) && (i < objectType.length); i++)
		{
			if(po.getType() == objectType[i])
			{
				rc = true;
				break;
			}
		}
		// rc can only be true here from the type loop.
		if(objectType != null && !rc) return rc;

		// Check Name
		if(pattern != null) {
			nameInput.setInput(po.getFullName());
			rc = nameMatcher.contains(nameInput, pattern);
			if(rc == false) return rc;
		}

		// Check Explicit
		if(hasExplicit)
			if(!pod.hasExplicitAcl()) return false;

		// Check Policy
		PDProtectedData nearestPolicy = pod.getNearestACLPolicyData();
		// The ACL comes from the nearest object holding a policy, which may be an ancestor.
		PDAcl acl = nearestPolicy.getPO().getAcl();
		rc = matchesPolicy(acl);

		return rc;
	}

	protected boolean matchesPolicy(PDAcl acl)
	{
		if(policyS) {
			// Prefix test: policyName "def" accepts id "default-x".
			if(!acl.getId().startsWith(policyName)) {
				return false;
			}
		}

		if(peS)
		{
			PDContext ctx = NameSpaceViewer.getCurrentPDContext();
			PDAclEntry[] list = acl.getEntries();
			boolean rc = false;
			PDAclEntry targetEntry = null;

			// Takes the first entry whose type equals aType and, when aName is set, whose id
			// equals aName exactly.
			for(int i = 0; i < list.length; i++) {
				PDAclEntry ace = list[i];
				if(ace.getType() != this.aType)
					continue;
				if(this.aName == null) {
					targetEntry = ace;
					break;
				}
				if(ace.getEntryId().equals(this.aName)) {
					targetEntry = ace;
					break;
				}
			}

			if(targetEntry == null && aName == null)
				return false;

			// Fallback: the first GROUP entry whose member list contains aName becomes the target.
			// A PDException while reading a group counts as not a member.
			if(targetEntry == null && groupS) {
				for(int i = 0; i < list.length; i++) {
					PDAclEntry ace = list[i];
					boolean userMatch = false;
					if(ace.getType() != PDAclEntry.GROUP) continue;
					try {
						PDGroup g = new PDGroup(ctx, ace.getEntryId());
						String[] users = g.getMembers();
						for(int x = 0; x < users.length; x++) {
							if(users[x].equals(aName)) {
								userMatch = true;
								break;
							}
						}
					} catch (PDException pde) {}
					if(userMatch) {
						targetEntry = ace;
						break;
					}
				}
			}

			if(targetEntry == null)
				return false;

			rc = matchesPermissions(targetEntry);
			return rc;
		}
		// Without an entry search, passing the prefix test is enough.
		return true;
	}

	/**
	 * Example: allow {r,x}, deny {d}. Actions "Trx" pass, "Tr" fail for the missing x, and "Trxd"
	 * fail for the d.
	 */
	public boolean matchesPermissions(PDAclEntry targetEntry)
	{
		if(allowL == null && denyL == null) return true;
		// Make sure allow chars are in targetEntry
		String s = targetEntry.getActions();
		for(int i = 0; allowL != null && i < allowL.length; i++)
		{
			boolean inEntry = false;
			for(int x = 0; x < s.length(); x++) {
				if(allowL[i] == s.charAt(x)) {
					inEntry = true;
					break;
				}
			}
			if(!inEntry) return false;
		}

		// Make sure deny chars are NOT in targetEntry
		for(int i = 0; denyL != null && i < denyL.length; i++)
			for(int x = 0; x < s.length(); x++)
				if(denyL[i] == s.charAt(x))
					return false;

		return true;
	}
}
