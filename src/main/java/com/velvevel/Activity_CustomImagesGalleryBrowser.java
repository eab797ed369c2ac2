/*
 * Shows PNG images from the shared images directory as three grids of thumbnails, split by the
 * first character of each file name: '#', '$', or anything else. reloadImages lists and sorts the
 * files, chooses 5 or 8 columns, and fills each table through populateGrid. Adding an image goes
 * through a system picker launched with request code 1. onActivityResult shrinks the chosen
 * picture with decodeScaledBitmap, saves it under the first free Custom#N.png name and reloads the
 * grids. Dialog 1 asks to confirm deletion, and its buttons are handled by listener classes given
 * this activity.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

//***************************************************************************************
public class Activity_CustomImagesGalleryBrowser extends ProtectedActivity
//***************************************************************************************
{
  /**
   * Static, so one value is shared by every instance of this activity; it starts as null.
   */
  static String selectedImageName = null;

  // -------------------------------------------------------------------------------------
  private Bitmap decodeScaledBitmap(Uri imageUri)
  // -------------------------------------------------------------------------------------
  {
    // Returns a square thumbnail whose side depends only on display density, or null when any step
    // throws, including a failed decode whose null bitmap fails at getWidth.
    Bitmap scaledBitmap = null;

    // safely read the image data
    try
    {
      // decode the stream to get its bounds
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions, so no pixel memory is allocated; the stream is
      // then reopened because this one has been consumed.
      options.inJustDecodeBounds = true;
      InputStream stream = getContentResolver().openInputStream(imageUri);
      BitmapFactory.decodeStream(stream, null, options);
      stream.close();

      // calculate the scaling factor to avoid decoding big pictures completely
      int size = 128;
      int binSize = 1;
      int imageWidth = options.outWidth;
      int imageHeight = options.outHeight;
      // Halves both sides while each half is still at least 128, doubling the sample size each
      // time. For 1000x600, 500x300 gives 2 and 250x150 gives 4; then 125 is below 128 and the
      // loop stops, so the decode yields about 250x150.
      while ((imageWidth / 2 >= size) && (imageHeight / 2 >= size))
      {
        imageWidth /= 2;
        imageHeight /= 2;
        binSize *= 2;
      }

      // read the stream now
      options = new BitmapFactory.Options();
      options.inSampleSize = binSize;
      stream = getContentResolver().openInputStream(imageUri);
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
      stream.close();

      // make this bitmap square
      int maxSize = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
      // The longer side sets the square, the picture is centered, and the margins are cleared to
      // transparent zero, so a 250x150 image sits in 250x250 with 50 empty rows above and below.
      Bitmap squareBitmap = Bitmap.createBitmap(maxSize, maxSize, bitmap.getConfig());
      squareBitmap.eraseColor(0);
      Canvas canvas = new Canvas(squareBitmap);
      canvas.drawBitmap(bitmap, (maxSize - bitmap.getWidth()) / 2, (maxSize - bitmap.getHeight()) / 2, null);
      bitmap.recycle();

      // get the dpi of display
	  DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // calculate the new size
      float scaleFactor = (float)Math.sqrt((((double)(metrics.densityDpi / 240.0)) * 72.0 / (float)maxSize));
      Matrix matrix = new Matrix();
      matrix.postScale(scaleFactor, scaleFactor);

      // create the scaled bitmap
      Bitmap temporary = Bitmap.createBitmap(squareBitmap, 0, 0, squareBitmap.getWidth(), squareBitmap.getHeight(), matrix, true);
      squareBitmap.recycle();
      scaledBitmap = Bitmap.createBitmap(temporary, 0, 0, temporary.getWidth(), temporary.getHeight(), matrix, true);
      temporary.recycle();
    }
    catch(Exception e)
    {
      ;
    }

    // done
    return scaledBitmap;
  }

  // -------------------------------------------------------------------------------------
  private void populateGrid(LayoutInflater inflater, TableLayout container, ArrayList<File> imagesFiles, int columns)
  // -------------------------------------------------------------------------------------
  {
    // Holds the last decoded image so that the padding cells after the loop can reuse it.
    Bitmap bitmap = null;

    // Clearing first lets the grid be rebuilt on each reload without duplicating rows; with an
    // empty list the table ends up empty.
    container.removeAllViews();

    // proceed and fill table layout
    TableRow row = null;
    for (int i = 0; i < imagesFiles.size(); ++i)
    {
      // A new row starts at every multiple of columns, so cells fill left to right; seven files
      // with 5 columns give a row of five and a row of two.
      if (i % columns == 0)
      {
        row = (TableRow)inflater.inflate(LayoutIds.imageRow, container, false);
        container.addView(row);
      }
 
      // add an image cloned from a dummy - this adds an outline
      ImageView clone = (ImageView)inflater.inflate(LayoutIds.imageCell, row, false);

      // set image and apply color
      try
      {
        // A failure here is swallowed, so the cell is still tagged and added.
        bitmap = BitmapFactory.decodeFile(imagesFiles.get(i).getAbsolutePath());
        clone.setImageBitmap(bitmap);
        AppUtils.setImageTint(clone, imagesFiles.get(i).getName(), getResources().getColor(AppUtils.getThemeAttributeResourceId(this, AttrResIds.imageTint)));
      }
      catch(Exception e)
      {
        ;
      }

      // The tag carries the file name, so the cell stays tied to its file regardless of its
      // position in the grid.
      clone.setTag(imagesFiles.get(i).getName());
      clone.setOnClickListener(new GalleryImageClickListener(this));
      clone.setOnLongClickListener(new GalleryImageLongClickListener(this));
      row.addView(clone);
    }

    // fill the remaining cells
    if ((imagesFiles.size() % columns) > 0)
    {
      // add dummy elements
      for(int i = 0; i < (columns - (imagesFiles.size() % columns)); ++i)
      {
        // Invisible cells still take layout space, and giving them the last decoded image sizes
        // them like real cells, so the short last row lines up; seven files in 5 columns add 3
        // padding cells.
        ImageView dummy = (ImageView)inflater.inflate(LayoutIds.imageCell, row, false);
        dummy.setImageBitmap(bitmap);
        dummy.setVisibility(View.INVISIBLE);
        row.addView(dummy);
      }
    }
  }

  // -------------------------------------------------------------------------------------
  final void reloadImages()
  // -------------------------------------------------------------------------------------
  {
    ((TextView)findViewById(ViewIds.noImagesText)).setVisibility(View.VISIBLE);

    // let us check images
    int columns = 5;
    // The no-images text was made visible first and is hidden only when this directory exists and
    // lists at least one PNG.
    File imagesDirectory = new File(PersistentStorage.imagesDirectory);
    if (imagesDirectory.exists())
    {
      File[] imagesFiles = imagesDirectory.listFiles(new PngFileFilter(this));
      if (imagesFiles.length != 0)
      {
        ((TextView)findViewById(ViewIds.noImagesText)).setVisibility(View.GONE);
       
        // sort the list
        Arrays.sort(imagesFiles, new FileNameComparator(this));
        
        // distribute images by category
        ArrayList<File> categoryHash = new ArrayList<File>();
        ArrayList<File> categoryDollar = new ArrayList<File>();
        ArrayList<File> categoryCustom = new ArrayList<File>();
        // Sorting happens before the split, so each category keeps the sorted order. Names
        // starting with '#' and '$' go to their own tables, and every other name goes to the
        // custom table, including the Custom#N.png files this activity saves.
        for (int i = 0; i < imagesFiles.length; ++i)
        {
          if (imagesFiles[i].getName().startsWith("#")) categoryHash.add(imagesFiles[i]);
          else if (imagesFiles[i].getName().startsWith("$")) categoryDollar.add(imagesFiles[i]);
          else categoryCustom.add(imagesFiles[i]);
        }

        // find out the screen configuration
        Display display = getWindowManager().getDefaultDisplay();
        // Five columns by default, or eight when the display reports rotation 180 or is wider than
        // it is tall.
        if (display.getOrientation() == Surface.ROTATION_180 || display.getWidth() > display.getHeight()) columns = 8;
        
        // proceed and fill table layout
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three tables are refilled together, so a category with no files gets an emptied
        // table.
        populateGrid(inflater, (TableLayout)findViewById(ViewIds.hashImagesTable), categoryHash, columns);
        populateGrid(inflater, (TableLayout)findViewById(ViewIds.dollarImagesTable), categoryDollar, columns);
        populateGrid(inflater, (TableLayout)findViewById(ViewIds.customImagesTable), categoryCustom, columns);
      }
    }
  }

  // -------------------------------------------------------------------------------------
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  // -------------------------------------------------------------------------------------
  {
    super.onActivityResult(requestCode,resultCode,data);

    // proceed with result
    switch(requestCode)
    {
      // image from gallery
      case 1:
      {
        // Request code 1 is the picker launched from the options menu; a cancelled pick or an
        // image that cannot be decoded does nothing.
        if (resultCode == RESULT_OK)
        {
          Bitmap bitmap = decodeScaledBitmap(data.getData());
          if (bitmap != null)
          {
            // prepare file name for the new image

            int imageNumber = 1;
            FileOutputStream fileStream = null;
            try
            {
              // find an absent free file name
              while(new File(PersistentStorage.imagesDirectory + "Custom#" + String.valueOf(imageNumber) + ".png").exists()) ++imageNumber;
              String imageFileName = PersistentStorage.imagesDirectory + "Custom#" + String.valueOf(imageNumber) + ".png";
              fileStream = new FileOutputStream(imageFileName);
              // PNG is lossless, so the quality argument 100 does not change the output.
              bitmap.compress(Bitmap.CompressFormat.PNG,100,fileStream);
              fileStream.flush();
              fileStream.close();
              bitmap.recycle();

              // rescan images to display new content
              reloadImages();
            }
            catch(Exception e)
            {
              // On any failure the stream is closed if it was opened and the user is told the save
              // failed; the grids are not reloaded.
              try { if (fileStream != null) fileStream.close(); } catch(Exception closeException){;}
              AppUtils.showSimpleToast(this, getString(R.string.fileSaveFailed), false);
            }
          }
        }
      }
    }
  }

  // -------------------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle savedInstanceState)
  // -------------------------------------------------------------------------------------
  {
    super.onCreate(savedInstanceState);

    // Before API 11 the custom title feature must be requested before setContentView, and the
    // title layout can only be attached after it.
    if (Build.VERSION.SDK_INT < 11) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(LayoutIds.imagesGallery);
    if (Build.VERSION.SDK_INT < 11)
    {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
      ((TextView)findViewById(ViewIds.titleText)).setText(getTitle());
    }

    reloadImages();
            
    // display hint if enabled
    if (((PersistentStorage)getApplicationContext()).isHintsDisplayed()) AppUtils.showUniqueToast(this,getResources().getString(StringIds.galleryHint),Gravity.BOTTOM | Gravity.RIGHT,2);
  }

  // -------------------------------------------------------------------------------------
  @Override
  protected Dialog onCreateDialog(int id)
  // -------------------------------------------------------------------------------------
  {
    AlertDialog dialog = null;

    AlertDialog.Builder builder = null;
    // Managed dialogs are built once per id and reused; id 1 is the only one built here, and any
    // other id returns null.
    switch(id)
    {
      // Confirm image deletion
      case 1:
      {
        builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getText(StringIds.confirmImageDeletion));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes,new ImageDeleteListener(this));
        builder.setNegativeButton(android.R.string.no,new GalleryDialogDismissListener(this));
        dialog = builder.create();
        break;
      }
    }

    return dialog;
  }

  // -------------------------------------------------------------------------------------
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  // -------------------------------------------------------------------------------------
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(Menus.imagesGallery,menu);

    return true;
  }

  // -------------------------------------------------------------------------------------
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  // -------------------------------------------------------------------------------------
  {
    if (item.getItemId() == ViewIds.addImageMenuItem)
    {
      Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
      imagePickerIntent.setType("image/*");
      // Request code 1 routes the picked image to onActivityResult; other menu items fall through
      // to the base class.
      startActivityForResult(imagePickerIntent,1);
    }
    else return super.onOptionsItemSelected(item);

    return true;
  }
}
//***************************************************************************************
