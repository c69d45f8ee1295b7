package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.jdce.audit.DceAudEvInfo;
import com.syrerio.cmgr.jdce.audit.DceAudHdr;
import com.syrerio.cmgr.jdce.audit.DceAudRec;
import com.syrerio.cmgr.jdce.audit.DceAudTrail;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecAclT;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

  /**
   * Managed object that scans a DCE audit trail for records matching a filter. Per rule it
   * remembers the date of the trail's first record and how many records were already read, so each
   * poll resumes where the last one stopped.
   */
  public
  class DceAuditManagedObject extends ManagedObject implements 
    DceStatusConstants, DceSnmpOID
  {
    
    private DceAuditFilter filter = null;
    /**
     * Backdated means a rule's first run reads the whole current trail. Otherwise the first run
     * only records the current position and reports nothing old.
     */
    private boolean backdate = true;
    
    /**
    TRANSIENT VARIABLES
    */
    private transient Hashtable startDates;    // keyed by ruleId
    /**
     * Holds records already consumed from the oldest trail in the scan. It always pairs with
     * startDates under the same ruleId.
     */
    private transient Hashtable auditCounts;   // keyed by ruleId
    /**
     * Checked between records, so shutdown stops a scan in progress. An aborted scan still saves
     * its position but publishes no matches.
     */
    private transient boolean abort = false;
    
    public String getName()
    {
      String totalName = filter.getShortName();
      if(backdate == true)
      {
        totalName = totalName + " (backdated)";
      }
      return totalName;
    } /* end getName */
    
    public CMgrInfoObject getCMgrInfoObject()
    {
      return (new DownloadInfo()).getInfoObject();
    } /* end getCMgrInfoObject */
    
    public Enumeration requiredProperties() 
    {
      Vector v = new Vector(2);
      v.addElement("filter");
      v.addElement("backdate");
      return(v.elements());
    } /* end requiredProperties */
    
    public Enumeration configurationProperties() 
    {
      return null;
    } /* end configurationProperties */
    
    public boolean hasJNI()
    {
      return(true);
    } /* end hasJNI */
    
    public Vector getJNI()
    {
      if(!DceConfigureState.IsInstalled())
      {
        return null;
      }
      
      String prefaceStr = DceType.GetDcePreface();
      Vector retVal = new Vector(1);
      retVal.addElement(new JNIInfo(prefaceStr + "jdcelib.jar", Versions.DCE_MO_VERSION));
      return(retVal);
    } /* end getJNI */
    
    public synchronized void initMO()
      throws ManagedObjectCantRunHereException
    {
      DceUtil.AllOk(false, false, false);
      DceUtil.LoadLibrary();
      
      /** Tables of what has been read so far, keyed by ruleId. */
      if(startDates == null)
      {
        startDates = new Hashtable();  // keyed by ruleId
        auditCounts = new Hashtable(); // keyed by ruleId
      }
    } /* end initMO */
    
    public synchronized void saveToAscii(OutputStream os)
      throws IOException
    {
      Writer writer = new BufferedWriter(new OutputStreamWriter(os));
      
      String text = "backdate: " + backdate;
      writer.write(text, 0, text.length());
      writer.write("\n");
      
      String key;
      Date date;
      Integer count;
      // Only keys present in startDates are written. A key with a date and no count would throw
      // here.
      Enumeration keys = startDates.keys();
      while(keys.hasMoreElements())
      {
        key = keys.nextElement().toString();
        // OneShot rules are not persisted, so they start fresh after a restore.
        if(key.startsWith("OneShot:"))
        {
          continue;
        }
        
        text = "info: ";
        writer.write(text, 0, text.length());
        date = (Date)startDates.get(key);
        count = (Integer)auditCounts.get(key);
        
        // Written as "info: ruleId millis count", for example "info: r7 1000 42". The ruleId must
        // not contain a space, because restoreFromAscii splits on the first space.
        text = key + " " + Long.toString(date.getTime()) + 
          " " + count.toString();
        
        writer.write(text, 0, text.length());
        writer.write("\n");
      }
      
      // The filter must stay last. restoreFromAscii hands the rest of the reader to the filter and
      // reads nothing after it.
      text = "filter: \n";
      writer.write(text, 0, text.length());
      filter.saveToAscii(writer);
      
      writer.flush();
    } /* end saveToAscii */
    
    public synchronized void restoreFromAscii(InputStream is)
      throws IOException
    {
      if(startDates == null)
      {
        startDates = new Hashtable();
        auditCounts = new Hashtable();
      }
      
      String line = null;
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      while((line = reader.readLine()) != null)
      {
        int index = line.indexOf(":");
        if(index == -1)
        {
          continue;
        }
        String myVar = line.substring(0, index);
        // This assumes ": " with exactly one space after the colon, as saveToAscii writes it. A
        // line ending right after the colon throws StringIndexOutOfBoundsException.
        String varVal = line.substring(index + 2);
        
        if(myVar.equals("backdate") == true) // only exact match
        {
          // Any value other than "true", ignoring case, gives false.
          backdate = (new Boolean(varVal)).booleanValue();
        }
        else if(myVar.equals("info") == true) // key, start date and count
        {
          index = varVal.indexOf(" ");
          if(index == -1)
          {
            continue;
          }
          
          String key = varVal.substring(0, index);
          varVal = varVal.substring(index + 1);
          
          index = varVal.indexOf(" ");
          if(index == -1)
          {
            continue;
          }
          
          try
          {
            long startMillis = Long.parseLong(varVal.substring(0, index));
            Date startDate = new Date(startMillis);
            int parsedCount = Integer.parseInt(varVal.substring(index + 1));
            Integer auditCount = new Integer(parsedCount);
            
            startDates.put(key, startDate);
            auditCounts.put(key, auditCount);
          }
          catch(Exception e)
          {
            // A malformed number drops only that rule's saved position. The rule then starts like
            // a first run.
            continue;
          }
        }
        else if(myVar.equals("filter") == true)
        {
          filter = new DceAuditFilter();
          // The filter reads from the same reader, so it consumes the rest of the stream.
          filter.restoreFromAscii(reader);
        }
      }
    } /* end restoreFromAscii */
    
    public synchronized void shutdown()
    {
      abort = true;
    } /* end shutdown */
    
    /**
    Get data over persistence period.
    
    @return       Duration in ms
    */
    public long persistenceTime()
    {
      return 0;
    } /* End persistenceTime() */
    
    /**
    Retrieve this agent's enterprise OID.
    
    @return       The enterprise OID.
    */
    public int[] getEnterpriseOID()
    {
      return DCE_SNMP_OID;
    } /* end getEnterpriseOID */
    
    /**
    Retrieve the specific trap number for a method.
    
    @param        String propertyStr - the method name which returned 
                  the Boolean value or null for the general response.
    @return       The value to put into getTrapId.
    */
    public int getTrapValue(String propertyStr)
    {
      int trapVal = -1;
      if((propertyStr != null) && (propertyStr.equals("matchesFound") == true))
      {
        // Only the matchesFound property has a specific trap. Everything else gets -1.
        trapVal = 111;
      }
      return trapVal;
    } /* end getTrapValue */
    
    /**
    Get a method specific mail string.
    
    @param        String method - the name of the method being evaluated.
    @param        Object result - the result of the method.  
    @return       The mail string for this method.
    */
    public String getMailString(String method, Object result)
    {
      StringBuffer retVal = new StringBuffer();
      
      retVal.append("Filter: ");
      if(filter != null)
      {
        retVal.append("\n").append(filter.toString());
      }
      else
      {
        retVal.append("No filter");
      }
      
      if(method.equals("getMatchesFound"))
      {
        retVal.append("\nStatus: ");
        if(result instanceof java.lang.Boolean)
        {
          if(((Boolean)result).booleanValue() == true)
          {
            /**
            * Add the audit records (up to the latest 250) to the status.
            */
            if(Thread.currentThread() instanceof CMgrThread)
            {
              CMgrThread myThread = (CMgrThread)Thread.currentThread();
              Dictionary ruleNamespace = myThread.getRuleNamespace();
              // This key must equal the one getMatchesFound stores matches under. Both depend on
              // getName, which changes with backdate.
              String hashName = this.getClass().getName() + ":" +
                this.getName();
              
              Vector matches = (Vector)ruleNamespace.get(hashName);
              if(matches != null)
              {
                int i=0;
                if(matches.size() > 250)
                {
                  retVal.append(" Contains ").append(matches.size());
                  retVal.append(" matching entries.  The latest 250 ");
                  retVal.append("entries are provided below:\n\n");
                  // Starts the loop so that only the last 250 entries are listed. For 300 matches,
                  // i = 50, which prints entries 50 to 299.
                  i = matches.size() - 250;
                }
                else
                {
                  retVal.append(" Contains the following ");
                  retVal.append(matches.size());
                  retVal.append(" matching entries:\n\n");
                }
                for(; i<matches.size(); i++)
                {
                  AuditRecordStringRep arsr = (AuditRecordStringRep)matches.elementAt(i);
                  retVal.append(arsr.toString()).append("\n\n");
                }
              }
              else
              {
                retVal.append(" Found entries matching filter.");
              }
            }
            else
            {
              retVal.append(" Found entries matching filter.");
            }
          }
          else
          {
            retVal.append(" Did NOT find entries matching filter.");
          }
        }
      }
      
      return retVal.toString();
    } /* end getMailString */
    
    public void setFilter(DceAuditFilter filter)
    {
      // Changes outside configuration time are silently ignored.
      if(isConfigurationTime() == true)
      {
        this.filter = filter;
      }
    } /* end setFilter */
    
    public DceAuditFilter getFilter()
    {
      return filter;
    } /* end getFilter */
    
    public void setBackdate(boolean backdate)
    {
      if(isConfigurationTime() == true)
      {
        this.backdate = backdate;
      }
    } /* end setBackdate */
    
    public boolean getBackdate()
    {
      return backdate;
    } /* end getBackdate */
    
    public Boolean getMatchesFound()
      throws CMgrException
    {
      String ruleId = null;
      String ownerStr = null;
      Dictionary ruleNamespace = null;
      if(Thread.currentThread() instanceof CMgrThread)
      {
        CMgrThread myThread = (CMgrThread)Thread.currentThread();
        ruleNamespace = myThread.getRuleNamespace();
        // A rule thread must put "RuleId" in its namespace, or this throws NullPointerException.
        // Outside a rule thread, ruleId gets a OneShot key below.
        ruleId = ruleNamespace.get("RuleId").toString();
                
        try
        {
          // The owner name is optional. If it can't be read, records carry a null owner.
          ownerStr = myThread.getUser().getName();
        }
        catch(Exception e) { }
      }
      if(ruleId == null)
      {
        ruleId = "OneShot:" + Thread.currentThread().getName();
      }
      
      /** Find the files that we're going to be searching through. */
      Vector trails = findAuditTrails(ruleId);
      if(trails == null || trails.size() == 0)
      {
        return Boolean.FALSE;
      }
      
      Vector matches = new Vector();
      SecRgy secRgy = DceUtil.GetSecRgy();
      
      /**
      Initialize the filter.
      */
      if(filter != null)
      {
        filter.initialize(secRgy);
      }
      
      int auditCount = 0;
      Integer ac = (Integer)auditCounts.get(ruleId);
      if(ac != null)
      {
        auditCount = ac.intValue();
      }
      Date startDate = (Date)startDates.get(ruleId);
      // Trails are ordered oldest first. The saved count applies to index 0, and the last entry is
      // the live base trail.
      for(int i=0; i<trails.size() && abort == false; i++)
      {
        Date prevDate = null;
        String fileName = trails.elementAt(i).toString();
        DceAudTrail trail = null; 
        try
        {
          trail = new DceAudTrail(fileName, 1, 0, 50000);
          if(trail == null)
          {
            continue;
          }

          /**
          Skip the appropriate number of records if first file.
          */
          if(i == 0)
          {
            // Resumes after the records read on the previous poll. Later files are read from their
            // start.
            trail.skipRecords(auditCount);
          }
          else
          {
            auditCount = 0;
          }
          
          boolean checkWrap = false;
          while(abort == false)
          {
            DceAudRec rec = trail.next(null, (short)0);
            // The end of the live trail can mean the trail wrapped in place. Reopening it and
            // comparing the first record's date with startDate tells the cases apart.
            if((rec == null) && (i == trails.size() - 1))
            {
              try
              {
                trail.close();
                trail = new DceAudTrail(fileName, 1, 0, 50000);
                checkWrap = true;
                rec = trail.next(null, (short)0);
              }
              catch(Exception e)
              {
              }
            }
            
            if(rec == null)
            {
              break;
            }
            
            DceAudHdr hdr = rec.getHeader();
            Date thisDate = hdr.getDate();
            
            // Reading the live trail from its start, so its first record becomes the new reference
            // date.
            if(i == trails.size() - 1 && auditCount == 0)
            {
              startDate = thisDate;
            }
            
            /**
            Check for wrapped trail.
            */
            if(prevDate != null)
            {
              // A date more than one second earlier than the previous record means the trail
              // wrapped mid-file, so reading stops there.
              if((thisDate.getTime() - prevDate.getTime()) < -1000)
              {
                break;
              }
              else if(checkWrap == true)
              {
                auditCount = 0;
                startDate = thisDate;
                checkWrap = false;
              }
            }
            else if(checkWrap == true)
            {
              // The reopened trail still starts with the same record, so it did not wrap.
              // Everything was already read.
              if(startDate == null || thisDate.equals(startDate))
              {
                break;
              }
              else
              {
                auditCount = 0;
                startDate = thisDate;
                checkWrap = false;
              }
            }
            prevDate = thisDate;
            
            // The count includes every record read, matched or not, because it is a position and
            // not a match count.
            auditCount++;
            boolean addRec = true;
            
            /**
            Filtering - see if header information matches the filter.
            */
            if((filter != null) && (filter.matches(hdr) == false))
            {
              addRec = false;
            }
            
            /**
            Extract the evinfo.
            */
            Vector evInfo = new Vector(3);
            if(addRec == true)
            {
              /**
              Extract the data from the evinfo.
              */
              DceAudEvInfo evi = null;
              try
              {
                while((evi = rec.getEvInfo()) != null)
                {
                  try
                  {
                    Object testObj = evi.getData();
                    if(testObj != null)
                    {
                      if(testObj instanceof Uuid)
                      {
                        Uuid uuid = (Uuid)testObj;
                        evInfo.addElement(uuid.toUuidString());
                      }
                      else if((testObj instanceof TimeAbsolute) || 
                        (testObj instanceof SecAclT))
                      {
                        /**
                        Not converted to text.
                        */
                      }
                      else if(testObj instanceof byte[])
                      {
                        evInfo.addElement(new String((byte[])testObj));
                      }
                      else
                      {
                        evInfo.addElement(testObj.toString());
                      }
                    }
                  }
                  catch(Exception e)
                  {
                  }
                  
                  // Freed even when extraction failed, because the exception is caught inside the
                  // loop.
                  evi.free();
                }
              }
              catch(Exception e)
              {
              }
              
              /**
              Filtering - see if the extracted information matches the filter.
              */
              if(((filter != null) && (filter.matches(evInfo) == false)))
              {
                addRec = false;
              }
            }
            
            /**
            Add matched information.
            */
            if(addRec == true)
            {
              AuditRecordStringRep arsr = new AuditRecordStringRep(secRgy, hdr, evInfo);
              arsr.setOwnerName(ownerStr);
              // A record only gets here when filter is non-null, since a null filter leaves addRec
              // true.
              arsr.setSourceName(filter.getTrailTypeString());
              matches.addElement(arsr);
            }
                        
            // Native record storage is freed after AuditRecordStringRep is built from the header.
            hdr.free();
            rec.free();
          } // while(abort == false)
        } // try
        catch(Exception e)
        {
        }
        finally
        {
          if(trail != null)
          {
            try
            {
              trail.close();
            }
            catch(Exception e)
            {
            }
          }
        }
      } // for each trail file
      
      if(startDate != null)
      {
        startDates.put(ruleId, startDate);
      }
      // Saved even after an abort, so the next poll resumes from the last record processed.
      auditCounts.put(ruleId, new Integer(auditCount));
      
      /**
      Send the messages or put them where they need to go.
      */
      if((abort == false) && (matches.size() > 0) && (ruleNamespace != null))
      {
        String hashName = this.getClass().getName() + ":" +
          this.getName();  
        Vector matchList = (Vector)ruleNamespace.get(hashName);
        if(matchList == null)
        {
          matchList = new Vector(matches.size());
        
          // These lists build up across polls in the rule namespace. getMailString reads this same
          // list to build the mail body.
          ruleNamespace.put(hashName, matchList);
        }
        
        /**
        Add them to the rule namespace's mail list.
        */
        for(int i=0; i<matches.size(); i++)
        {
          matchList.addElement(matches.elementAt(i));
        }
        
        /**
        Also add them to the list for the audit mo.
        */
        hashName = (sendMoClass == null ? 
          (sendMoClass = classForName("com.syrerio.cmgr.manObj.audit.SendMO")) :
          sendMoClass).getName();
        Vector auditList = (Vector)ruleNamespace.get(hashName);
        if(auditList == null)
        {
          auditList = new Vector(matches.size());
        
          ruleNamespace.put(hashName, auditList);
        }
        /**
        Add them to the rule namespace's audit list.
        */
        for(int i=0; i<matches.size(); i++)
        {
          auditList.addElement(matches.elementAt(i));
        }        
      }
      else if((abort == false) && (ruleNamespace == null))
      {
        /**
        Not enough information to put them into the rule namespace.  Output
        them through stdout.
        */
        if(matches.size() > 0)
        {
          for(int i=0; i<matches.size(); i++)
          {
            AuditRecordStringRep arsr = (AuditRecordStringRep)matches.elementAt(i);
            System.out.println(arsr + "\n");
          }
        }
        else
        {
          System.out.println("No matches found");
        }
      }
      
      return new Boolean(matches.size() > 0);
    } /* end getMatchesFound */
    
    /**
    Compare the date of this audit trail with the passed in start date.
    
    @param        String fileName - the audit trail file.
    
    @param        Date startDate - the date of the first audit record in
                  the audit trail.
    
    @return       Earlier than start date, missing or empty (<0), same as
                  start date (0), or later than start date (>0).
    
    @throws       DceCMgrException - thrown if the audit trail can not be
                  read.
    */
    private int checkStartDate(String fileName, Date startDate)
      throws DceCMgrException
    {
      // A missing or non-file path gives -1. A file with no records also stays -1, the same as
      // older than startDate.
      int retVal = -1;
      
      DceAudTrail trail = null;
      try
      {
        File file = new File(fileName);
        if(!file.exists() || !file.isFile())
        {
          return retVal;
        }
      }
      catch(Exception e)
      {
        // A failure checking the file returns 1, which is treated as rolled over.
        return 1;
      }
      
      try
      {
        trail = new DceAudTrail(fileName, 1, 0, 50000);
        if(trail != null)
        {
          /**
          Read the audit record from the file.
          */
          DceAudRec rec = trail.next(null, (short)0);
          if(rec != null)
          {
            DceAudHdr hdr = rec.getHeader();
            Date thisStamp = hdr.getDate();
            
            hdr.free();
            rec.free();
            
            // Exact millisecond equality means this is the trail that starts at the saved
            // position.
            if(thisStamp.equals(startDate) == true)
            {
              retVal = 0;
            }
            else if(thisStamp.after(startDate) == true)
            {
              retVal = 1;
            }
          }
        }
      }
      catch(DceException de)
      {
        throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error: %s.");
      }
      finally
      {
        if(trail != null)
        {
          try
          {
            trail.close();
          }
          catch(Exception e)
          {
          }
        }
      }
      
      return retVal;
    } /* end checkStartDate */

    /**
    Find the audit trails that match the filter's criteria.
    
    @param        String ruleId - the ruleId associated with this query.
    
    @return       Vector of file names.
    
    @throws       DceCMgrException - thrown if error finding audit trails.
    */
    private Vector findAuditTrails(String ruleId)
      throws DceCMgrException
    {
      String baseName = null;
      int trailVal = filter.getTrail();
      // SECURITY_TRAIL selects the security trail and DTS_TRAIL the DTS trail. Any other value
      // selects the central audit trail.
      if(trailVal == DceAuditFilter.SECURITY_TRAIL)
      {
        baseName = "/opt/dcelocal/var/security/sec_audit_trail";
      }
      else if(trailVal == DceAuditFilter.DTS_TRAIL)
      {
        baseName = "/opt/dcelocal/var/adm/time/dts_aud_trail";
      }
      else
      {
        baseName = "/opt/dcelocal/var/audit/adm/central_trail";
      }
      
      Vector retVal = new Vector(2, 2);
      Date startDate = (Date)startDates.get(ruleId);
      if(startDate == null)
      {
        /**
        Initial run and we dont' know where we are in the audit trail.
        */
        try
        {
          File file = new File(baseName);
          // Without a base trail there is nothing to scan, and no position is saved, so the next
          // poll tries again.
          if(!file.exists() || !file.isFile())
          {
            return retVal;
          }
        }
        catch(Exception e)
        {
          return retVal;
        }
        
        if(backdate == true)
        {
          retVal.addElement(baseName);
        }
        else
        {
          /**
          Determine where we are so we can start just after this record.
          */
          DceAudTrail trail = null;
          try
          {
            trail = new DceAudTrail(baseName, 1, 0, 50000);
            if(trail != null)
            {
              /**
              Read the audit record from the file.
              */
              DceAudRec rec = trail.next(null, (short)0);
              if(rec != null)
              {
                DceAudHdr hdr = rec.getHeader();
                startDate = hdr.getDate();
                hdr.free();
                rec.free();
                
                // The saved count is the current total, so the next poll skips every
                // existing record.
                int auditCount = trail.countRecords();
                startDates.put(ruleId, startDate);
                auditCounts.put(ruleId, new Integer(auditCount));
              }
            }
          }
          catch(DceException de)
          {
            throw new DceCMgrException("dceErrorMsg", de.getDceDescription(), "DCE Error: %s.");
          }
          finally
          {
            if(trail != null)
            {
              try
              {
                trail.close();
              }
              catch(Exception e)
              {
              }
            }
          }
        }
        
        // When not backdated, the list is empty, so the first poll reports no matches.
        return retVal;
      }
      else
      {
        /**
        Make sure this is really the right audit file.
        */
        if(checkStartDate(baseName, startDate) <= 0)
        {
          retVal.addElement(baseName);
          return retVal;
        }
        else
        {
          retVal.addElement(baseName);
          
          /**
          The trail has rolled over.  Look for the older trails in the same
          directory whose names start with the base name.
          */
          try
          {
            File baseFile = new File(baseName);
            String nameBase = baseFile.getName();
            File parentDir = new File(baseFile.getParent());
            String[] list = parentDir.list();
            
            Vector fileList = new Vector();
            for(int i=0; (list != null) && (i<list.length); i++)
            {
              if(list[i].equals(nameBase) == false)
              {
                // Rotated copies share the base name as a prefix. Names ending in md_index are
                // left out.
                if((list[i].startsWith(nameBase) == true) &&
                   (list[i].endsWith("md_index") == false))
                {
                  int j=0;
                  while(j < fileList.size())
                  {
                    // Insertion sort into descending name order, so the newest rotated trail comes
                    // first, assuming names sort by age.
                    if(fileList.elementAt(j).toString().compareTo(list[i]) >= 0)
                    {
                      j++;
                    }
                    else
                    {
                      break;
                    }
                  }
                  
                  fileList.insertElementAt(list[i], j);
                }
              }
            }
            
            /**
            Now we have all of the files in descending name order.  Check
            these trails until we find the start date.
            */
            for(int i=0; i<fileList.size(); i++)
            {
              String fileName = fileList.elementAt(i).toString();
              int status = checkStartDate(fileName, startDate);
              
              /**
              Goal: the start audit trail will be index 0 and the second 
              audit trail will be index 1.
              */
              if(status >= 0)
              {
                // Each older match goes to the front, so the final order is oldest first, ending
                // with the base trail.
                retVal.insertElementAt(fileName, 0);
              }
              
              // Stops at the trail whose first record equals the saved date, or at one that is
              // older, missing or empty.
              if(status <= 0)
              {
                break;
              }
            }
          }
          catch(Exception baseLevelWrap)
          {
          }
        }
      }
      
      return retVal;
    } /* end findAuditTrails */
    
    /****************************************************************/
    static Class sendMoClass;
    static Class classForName(String className)
    {
      try
      {
	return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
	// Reported as a linkage error rather than a checked exception, so callers need no try block.
	throw new NoClassDefFoundError(e.getMessage());
      }
    }
     /****************************************************************/

  } /* End DceAuditManagedObject */
