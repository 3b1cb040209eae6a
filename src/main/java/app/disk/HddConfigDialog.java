/*
 * Lets the user pick a disk image and its format for one numbered port, then writes the result
 * back into the caller's maps. The constructor parses the current port setting into imagePath and
 * format, and builds a ConfigDialog whose initViews shows them. Every button and radio click goes
 * through one listener. OK validates the path and the chosen format, stores the "disk:..." string
 * under the port key, sets or clears the options entry and refreshes the parent MapEditDialog. The
 * geometry map is shared by the format radios, which clear it, the geometry editor, which fills
 * it, and OK, which writes it out.
 */
package app.disk;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;
import sdlapp.core.InputDialog;
import sdlapp.core.MapEditDialog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

/**
 * Edits one disk port: the port setting holds "disk:<format>:<image>" ("disk:<image>" for a flat
 * image), and an optional geometry goes into the options value.
 */
public class HddConfigDialog
{
	/**
	 * Supplies path resolution, error messages and resources to every part of the dialog.
	 */
	public Lbochs host;
	/**
	 * Seeds the name field and the browser's start location; picking a file replaces it with an
	 * absolute path.
	 */
	public String imagePath="";
	public String format; // null, flat, growing, vmware4, vbox, vpc
	/**
	 * After the geometry editor closes it holds only non-empty cylinders, heads and spt entries;
	 * choosing a non-flat format empties it.
	 */
	public Map<String,String> geometry = new HashMap<String,String>();
	
	public HddConfigDialog(Lbochs host, final Map<String, String> settings, final Map<String, String> values, String number, 
						   final MapEditDialog dialog)
	{
		this.host = host;
		
		// Both keys share the port number, so number "2" gives "port2" and "options2".
		final String portKey = "port" + number;
		final String optionsKey = "options" + number;
		
		String portVal = settings.get(portKey);
		if (portVal != null && portVal.startsWith("disk:"))
		{
			int i;
			// Once the prefix is stripped, "disk:vmware4:a.vmdk" becomes "vmware4:a.vmdk", so the
			// text before the first colon is the format and the rest is the image.
			portVal = portVal.replace("disk:", "");
			i = portVal.indexOf(":");
			if (i != -1)
			{
				format = portVal.substring(0, i);
				// With a trailing colon, as in "disk:vbox:", only the format is kept and imagePath
				// stays empty.
				if (i + 1 < portVal.length()) 
				{
					portVal = portVal.substring(i + 1);					
					imagePath = portVal;
				}
			}
			else
			{
				// No colon after the prefix means a flat image, so "disk:c.img" gives format flat
				// and image c.img.
				format = "flat";
				imagePath = portVal;
			}
		}

		// 创建
		final ConfigDialog config = new ConfigDialog(host, R.layout.m42, "USB Disk", 
			host.getResources().getDrawable(R.drawable.ic_launcher),
			new int[]{R.id.btnOk, R.id.btnSelect, R.id.btnClear,
						  R.id.radioFlat, R.id.radioGrowing, 
						  R.id.radioVmware4, R.id.radioVbox, 
						  R.id.radioVpc,
						  R.id.btnGeometry})
		{
			@Override
			public void initViews()
			{
				// The size radio in the shared layout has no use for an image disk.
				findViewById(R.id.radioSize).setVisibility(View.INVISIBLE);
				((EditText)findViewById(R.id.editName)).setText(host.makeRelativePath(imagePath));
				// A missing format leaves no radio checked, which OK then rejects.
				if (format != null)
				{
					((RadioGroup)findViewById(R.id.radioGroup)).check(formatButtonId(format));
				}
				// Only flat images take a geometry, so the geometry button follows the format.
				if ("flat".equals(format))
				{
					findViewById(R.id.btnGeometry).setEnabled(true);
				} 
				else 
				{
					findViewById(R.id.btnGeometry).setEnabled(false);
				}
				// When the app was launched externally, OK stays disabled and nothing can be saved
				// from this dialog.
				if (host.launchedExternally)
					findViewById(R.id.btnOk).setEnabled(false);
			}
		};
		config.open(new ConfigDialog.ButtonListener(){
			@Override
			public boolean onButtonClick(int id)
			{
				String options = "";
				switch (id)
				{
						case R.id.btnOk:
					String path = ((EditText)config.findViewById(R.id.editName)).getText().toString();
					// The existence check runs only for a non-empty name; an empty name falls
					// through to the error below.
					if (path.length() > 0)
					{
						path = host.resolveWorkingPath(path);
						File file = new File(path);
						if (!file.exists())
						{
							host.hmessage.showError("File does not exist:\n" + path);
							return false;
						}
					}
					if (path.length() == 0)
					{
						host.hmessage.showError("文件名无效");
						return false;
					}

					// -1 means no radio in the group is checked.
					int fmtBtn = ((RadioGroup)config.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
					if (fmtBtn == -1)
					{
						host.hmessage.showError("Disk format not specified");
						return false;
					}
					// The flat radio drops the format part: radioVbox with x.vdi gives
					// "disk:vbox:x.vdi", while radioFlat with x.img gives "disk:x.img".
					options = "disk:" + (fmtBtn == R.id.radioFlat ? "" : backend(fmtBtn) + ":") + host.makeRelativePath(path);
					settings.put(portKey, options);

					// Geometry is written only as the full triple in this order, for example
					// "cylinders=20,heads=16,spt=63". An empty map leaves the stored options of a
					// flat image as they were; other formats take no geometry.
					if (fmtBtn != R.id.radioFlat)
						values.put(optionsKey, null);
					else if (geometry!=null && geometry.size()>0)
					{
						// Each part is appended only when the one before it exists, so heads
						// without cylinders sets error before anything is written.
						boolean error = false;
						options = "";
						String s=geometry.get("cylinders");
						if (s!=null)
						{
							options+="cylinders="+s;
							s = geometry.get("heads");
							if (s!=null)
							{
								options+=",heads="+s;
								s = geometry.get("spt");
								if (s!=null)
								{
									options+=",spt="+s;
								}
								else error=true;
							}
							else error=true;
						}
						else error=true;
						
						if (error)
						{
							host.hmessage.showError("Wrong disk geometry");
							return false;
						}
						values.put(optionsKey, options);
					}
					// The parent MapEditDialog redraws from the maps just updated.
					dialog.refresh();
					return true;
						case R.id.btnSelect:
					// The browser starts at the current image, resolved against the working path,
					// and lists only disk image extensions.
					FileBrowser fb = new FileBrowser(host, new File(host.resolveWorkingPath(imagePath)));
					fb.fileIcon = host.getResources().getDrawable(R.drawable.ic_launcher);
					fb.setExtensions(new String[]{".hd", ".img", ".grw", ".vmdk", ".vdi", ".vhd"});
					fb.listener = new FileBrowser.OnFileSelected(){
						@Override
						public void onFileSelected(File file)
						{
							imagePath = file.getAbsolutePath();
							((EditText)config.findViewById(R.id.editName)).setText(host.makeRelativePath(imagePath));
							// pick the format matching the file extension
							String fileName = file.getName().toLowerCase();
							// Known extensions select their format; .hd and .grw leave the checked
							// radio as it was.
							if (fileName.endsWith(".vmdk"))
							{
								((RadioGroup)config.findViewById(R.id.radioGroup)).check(formatButtonId("vmware4"));
							}
							else if (fileName.endsWith(".vdi"))
							{
								((RadioGroup)config.findViewById(R.id.radioGroup)).check(formatButtonId("vbox"));
							}
							else if (fileName.endsWith(".img"))
							{
								((RadioGroup)config.findViewById(R.id.radioGroup)).check(formatButtonId("flat"));
							}
							else if (fileName.endsWith(".vhd"))
							{
								((RadioGroup)config.findViewById(R.id.radioGroup)).check(formatButtonId("vpc") );
							}
						}
					};
					fb.open();
					return false;
						case R.id.btnClear:
					((EditText)config.findViewById(R.id.editName)).setText("");
					return false;
						// Choosing flat only re-enables the editor; it does not restore geometry
						// cleared by an earlier format change.
						case R.id.radioFlat:
					config.findViewById(R.id.btnGeometry).setEnabled(true);
					return false;
						case R.id.radioGrowing:
						case R.id.radioVmware4:
						case R.id.radioVbox:
						case R.id.radioVpc:
					// Other formats take no geometry, so the shared map is emptied and the editor
					// locked.
					geometry.clear();
					config.findViewById(R.id.btnGeometry).setEnabled(false);
					return false;
						case R.id.btnGeometry: // 硬盘结构
					// The LinkedHashMap shows cylinders, heads and spt in that order, with null
					// for parts not yet set.
					final LinkedHashMap<String,String> geo = new LinkedHashMap<String,String>();
					geo.put("cylinders", geometry.get("cylinders"));
					geo.put("heads", geometry.get("heads"));
					geo.put("spt", geometry.get("spt"));
					MapEditDialog geometryDialog = new MapEditDialog(host){
						@Override
						public void onClose(){
							// On close the edited copy replaces the shared map and drops null or
							// empty values, so OK sees only the parts that were entered.
							geometry.clear();
							String s = geo.get("cylinders");
							if (s!=null && s.length()>0) geometry.put("cylinders",s);
							s = geo.get("heads");
							if (s!=null && s.length()>0) geometry.put("heads",s);
							s = geo.get("spt");
							if (s!=null && s.length()>0) geometry.put("spt",s);
						}
						@Override
						public void onEdit(final String key, String value)
						{
							InputDialog input = new InputDialog(host,value){
								@Override
								public void onAccept(String output)
								{
									updateValue(key,output);
								}
							};
							input.setOptions(false,false);
							input.setTitle("硬盘结构");
							input.setMessage(key);
							input.setIcon(R.drawable.ic_launcher);
							input.show();
						}
					};
					geometryDialog.setValues(geo);
					geometryDialog.setTitle("硬盘结构");
					geometryDialog.setIcon(R.drawable.ic_launcher);
					geometryDialog.show();
					return false;
				}
				return false;
			}
		});
	}
	/**
	 * Gives the format word used in the port string for a radio id: empty for flat and null for an
	 * unknown id.
	 */
	private String backend(int id)
	{
		switch (id)
		{
			case R.id.radioFlat: return "";
			case R.id.radioGrowing: return "growing";
			case R.id.radioVmware4: return "vmware4";
			case R.id.radioVbox: return "vbox";
			case R.id.radioVpc: return "vpc";
			default: return null;
		}
	}
	/**
	 * Does the reverse of backend for the stored format names and returns -1 otherwise. The name
	 * must be non-null because equals is called on it.
	 */
	public int formatButtonId(String format) 
	{
		if (format.equals("flat"))
			return R.id.radioFlat;
		else if (format.equals("growing"))
			return R.id.radioGrowing;
		else if (format.equals("vmware4"))
			return R.id.radioVmware4;
		else if (format.equals("vbox"))
			return R.id.radioVbox;
		else if (format.equals("vpc"))
			return R.id.radioVpc;
		else
			return -1;
	}
}
