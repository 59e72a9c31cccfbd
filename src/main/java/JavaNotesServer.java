/*
 * Parses command-line options for a calendar server, checks the password file and data directory,
 * loads the user table, and creates the listening and operator threads. The options are -p: for
 * the port (required), -m: for the connection limit, -f: for the password file and -d: for the
 * data directory, each allowed at most once. Invalid values go through fail, which exits with
 * status 1. A missing port or an unknown option only prints the usage text, and main then returns.
 */
import java.io.File;
import java.io.IOException;

public class JavaNotesServer
{
   static final String usage="usage: java JavaNotesServer -p:Port#  [-m:MaxConnections#] "+
                                                                "[-f:Passwordfile]\n       "+
                                                                "[-d:Datadirectory]";
   static final String dupPar="Duplicate parameter";
   static final String invNumeric="Invalid number format in ";
   static final String invFile=" is not an existing readable file";
   static final String invDir=" is not an existing readable directory";

   public static void main(String args[])
   {
      boolean err;
      int port,maxCon,i;
      String passwordFile,dataDirectory;
      File pwFile,dataDir;
      PwdTable pwdTable;
      FilePool fPool;
      DocVer docVer=new DocVer("JavaNotes Server","1.0");
      err=false;
      port=-1;
      maxCon=-1;
      passwordFile=dataDirectory=null;
      System.out.println(docVer.getHeadline());
      // The labeled block lets a usage error leave with break scanArgs, skipping the defaults, the
      // file checks and thread creation.
      scanArgs:
      {
         if(args.length<1)
         {
            System.out.println(usage);
            return;
         }
         for(i=0;i<args.length;i++)
         {
            if(args[i].startsWith("-p:"))
            {
               // A second -p: is fatal. port starts at -1, so any accepted value, including 0,
               // counts as already set.
               if(port>=0)fail(null,dupPar);
               try
               {
                  port=Integer.parseInt(args[i].substring(3));
               }
               catch(NumberFormatException e)
               {
                  err=true;
               }
               // A parse failure such as -p:abc and a negative number such as -p:-3 both end in
               // fail.
               if(err||(port<0))fail(null,invNumeric+'"'+args[i]+'"');
               continue;
            }
            if(args[i].startsWith("-m:"))
            {
               if(maxCon>=0)fail(null,dupPar);
               try
               {
                  maxCon=Integer.parseInt(args[i].substring(3));
               }
               catch(NumberFormatException e)
               {
                  err=true;
               }
               // -m:0 is rejected like a non-number; the limit must be at least 1.
               if(err||(maxCon<1))fail(null,invNumeric+'"'+args[i]+'"');
               continue;
            }
            if(args[i].startsWith("-f:"))
            {
               if(passwordFile!=null)fail(null,dupPar);
               passwordFile=args[i].substring(3);
               continue;
            }
            if(args[i].startsWith("-d:"))
            {
               if(dataDirectory!=null)fail(null,dupPar);
               dataDirectory=args[i].substring(3);
               continue;
            }
            System.out.println(usage);
            break scanArgs;
         }//end for(...)
         if(port<0)
         {
            System.out.println(usage);
            break scanArgs;
         }
         // Defaults: 5 connections, a file named passwd, and the current directory.
         if(maxCon<1)maxCon=5;
         if(passwordFile==null)passwordFile="passwd";
         if(dataDirectory==null)dataDirectory=".";
         pwFile=new File(passwordFile);
         // The path must exist, be a regular file and be readable; otherwise the server exits.
         if(!pwFile.exists() || !pwFile.isFile() || !pwFile.canRead())
            fail(null,'"'+passwordFile+'"'+invFile);
         dataDir=new File(dataDirectory);
         if(!dataDir.exists() || !dataDir.isDirectory() || !dataDir.canRead())
            fail(null,'"'+dataDirectory+'"'+invDir);
         try
         {
            pwdTable=new PwdTable(pwFile);
         }
         catch(IOException e)
         {
            fail(e,"Could not load user information");
            // Unreachable since fail() exits, but it tells the compiler that pwdTable has a value.
            pwdTable=null;
         }
         System.out.println("User information loaded from file "+'"'+pwFile+'"');
         fPool=new FilePool(docVer,dataDir);
         System.out.println("File pool initialized in directory "+'"'+dataDir+'"');
         // main returns right after constructing both threads and keeps no reference to either.
         new ListeningThread(port,maxCon,pwdTable,fPool);
         new OperatorThread(fPool);

      }//end scanArgs

      return;
   }
   /**
    * Prints msg to standard error, followed by a dot and the exception when one is given, then
    * ends the JVM with status 1, so no caller continues past it.
    */
   static void fail(Exception e,String msg)
   {
      if(e==null)System.err.println(msg);
      else System.err.println(msg+"."+e);
      System.exit(1);
   }
}
