/*
 * Click handler for the book page's main action button, which chooses its action from the button's
 * current label. Users who are not logged in are sent to MainActivity. A download label starts
 * TransactionInfoTask when online, and a read label opens the book in the reader that matches its
 * file type. Any other label is read as a price, which leads to a paid purchase flow or to a free
 * transaction. Each offline case shows a notice whose button leaves the book page.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.BookOpenTask;
import com.minodex.ektab.sideload.MuPDFActivity;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.AppUtils;

import java.io.File;

	class BookviewActionListener implements View.OnClickListener {
		final Bookview owner;

		BookviewActionListener(Bookview bookview) {
			owner =  bookview;        
		}
		
	     
	    
	    @Override
	    public void onClick(View v) {
			// Login state comes from the "login" preference, which reads as false when it was
			// never written.
			if(owner.prefs.getBoolean("login", false)){
				try{ 
					
			    	// The label is trimmed and compared case-insensitively with both the English
			    	// and the Arabic text, so the same logic works in either language.
			    	String item= owner.actionButton.getText().toString().trim();
			    	Log.i("inapp", "price"+item);
			    	if(item.equalsIgnoreCase("Download")|item.equalsIgnoreCase("حمل")){	
			    		
			    	    	if(new NetworkStatus(owner).isOnline()){			    		
								new TransactionInfoTask(owner).execute();	
			    	    	}else{
			    	    		new AlertDialog.Builder(owner)
		   		    	    			.setTitle(R.string.app_name)
		   		    	    			.setMessage(R.string.unabletoconnect)
		   		    	    			.setNegativeButton("Ok",new ActionDialogExitListener(this))
		   		    	    			.show();
			    	    	}
			    	}else if(item.equalsIgnoreCase("Read")|item.equalsIgnoreCase("إقرأ")){
						
							// Only "epub" and "pdf" are handled; any other file type does nothing.
							if(owner.book.getFileType().equalsIgnoreCase("epub")){
								new BookOpenTask(owner,owner.book).execute();
							}else if(owner.book.getFileType().equalsIgnoreCase("pdf")){
								
				    		// A local flag of "N" means the PDF is looked up in the app's book
				    		// folder and shown in MuPDFActivity; any other flag goes through
				    		// BookOpenTask, like an EPUB.
				    		if(owner.book.getLocalFlag().equalsIgnoreCase("N")){
				    			AppUtils.logInfo("The PDf File Name "+owner.book.getFileName());
				    			Uri uri = null ;
				    			// The path is book folder + AppConfig.filesFolderRelative + file
				    			// name, joined with no separators added here.
				    			File file = new File(AppUtils.getBookFolder(owner)+AppConfig.filesFolderRelative+owner.book.getFileName());
				    			System.out.println("path==>"+file.toString());
				    			if(file.exists()){		
				    				System.out.println("path==> ");
				    				uri = Uri.parse("file://" + file.toString());
				    				Intent intent = new Intent(owner, MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("bookid", owner.book.getId());
									intent.putExtra("bookname", owner.book.getName());
									intent.setData(uri);
									owner.startActivity(intent);			        
								}else{
									 
									 // A missing file only shows a notice, and its button does
									 // nothing beyond closing the dialog.
									 new AlertDialog.Builder(owner).setMessage(owner.getResources().getString(R.string.filenotfound))
									         .setPositiveButton(owner.getResources().getString(R.string.ok), new DialogDismissListener(this)).show();
								}
				    		}else{
				    			
				    			new BookOpenTask(owner,owner.book).execute();
				    		}
							}
						
	
			    	}else{
			    		new TransactionInfoTask(owner).execute();			    		
			    		// Drops the first character, such as a currency sign: a label "$2.50"
			    		// gives "2.50", and "$0" gives "0".
			    		String priceval=(String) owner.actionButton.getText().toString().subSequence(1, owner.actionButton.getText().length());
			    		
			    		Log.i("inapp", "inside purchase::"+priceval);
						// A value above zero starts a paid purchase and exactly zero takes the
						// free path. A negative value does neither, and a label that does not
						// parse throws NumberFormatException, which the outer catch prints.
						if(Double.parseDouble(priceval.trim())>0){
							if(new NetworkStatus(owner).isOnline()){
				    	    					    	   
								Log.i("inapp", "sku"+owner.productId);
								// request a buy intent for the product and start the purchase flow
								try{
									// The user id comes from the "UserId" int preference and is 0
									// when unset.
									String userId=Integer.toString(AppUtils.getIntPreference(owner, "UserId", 0));
									PendingIntent buyIntent=(PendingIntent) owner.billingService.a(3, owner.getPackageName(), owner.productId, "inapp", userId).getParcelable("BUY_INTENT");
									// Request code 1001 identifies this purchase when its result
									// comes back to the activity's onActivityResult.
									owner.startIntentSenderForResult(buyIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
								}catch(Exception ex){
									ex.printStackTrace();
									// no buy intent: billing did not take the purchase
									AppUtils.showToast(owner, owner.getString(R.string.purchasefailed));
								}
				    	    	
			    	    	}else{	    	    		
			    	    		new AlertDialog.Builder(owner)
		   		    	    			.setTitle(R.string.app_name)
		   		    	    			.setMessage(R.string.unabletoconnect)
		   		    	    			.setNegativeButton("Ok",new PurchaseDialogExitListener(this))
		   		    	    			.show();
			    	    	}
						}else if(Double.parseDouble(priceval.trim())==0){			    	    		
							
							if(new NetworkStatus(owner).isOnline()){							
								new TransactionInfoTask(owner).execute();
							}else{						
								new AlertDialog.Builder(owner)
		    	    			.setTitle(R.string.app_name)
		    	    			.setMessage(R.string.unabletoconnect)
		    	    			.setNegativeButton("Ok",new FreeDialogExitListener(this))
		    	    			.show();						
							}								    	    	
			    	   }	    		
			    	}
			    }catch(Exception e)
				{
			    	e.printStackTrace();
				}
				
			}else{			
				// AppConfig.selectedBookId is set to "Bookview" and MainActivity is opened with
				// getTagFromOtherFragment; the book page itself is not finished.
				AppConfig.selectedBookId = "Bookview";
		        Intent i=new Intent(owner,MainActivity.class);
		        i.putExtra("getTagFromOtherFragment", true);
		    	owner.startActivity(i);					
			}
	    
	    }
	   
	}
