/*
 * Lets the user share a host directory as a virtual FAT disk on one numbered port. The constructor
 * reads the directory from a "disk:vvfat:<dir>" port setting and the size from a "size:<n>"
 * options value, then opens a ConfigDialog that shows both. OK checks the directory and validates
 * the size, writes the port and options entries back and refreshes the parent MapEditDialog. The
 * browse button fills the directory field.
 */
package app.disk;

import android.view.View;
import android.widget.EditText;

import sdlapp.core.ConfigDialog;
import sdlapp.core.FileBrowser;
import sdlapp.core.MapEditDialog;

import java.io.File;
import java.util.Map;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbochs.R;

public class VvfatConfigDialog
{
	public Lbochs host;
	/**
	 * The size is kept as typed, a number followed by M or G.
	 */
	public String directoryPath="",size="2G";
	public VvfatConfigDialog(Lbochs host, final Map<String, String> settings, final Map<String, String> values, String number, 
							 final MapEditDialog dialog)
	{
		this.host = host;
		final String portKey = "port" + number;
		final String optionsKey = "options" + number;
		
		String portVal = settings.get(portKey);
		if (portVal != null && portVal.startsWith("disk:vvfat"))
		{
			int i;
			// Removing the prefix leaves ":shared" with a leading colon, so the directory is
			// everything after the first colon.
			portVal = portVal.replace("disk:vvfat", "");
			i = portVal.indexOf(":");
			if (i != -1)
				directoryPath = portVal.substring(i + 1);
		}
		// Options that do not start with "size:" leave the 2G default in place.
		portVal = values.get(optionsKey);
		if (portVal != null && portVal.startsWith("size:"))
		{
			portVal = portVal.replace("size:", "");
			size=portVal;
		}

		final ConfigDialog config = new ConfigDialog(host, R.layout.m176, "USB SHARED DISK (Host Dir.)", 
													 host.getResources().getDrawable(R.drawable.folder48), 
													 new int[]{ R.id.btnOk, R.id.btnDirSelect, R.id.btnDirClear})
		{
			@Override
			public void initViews()
			{
				// The layout's extra section and geometry button do not apply to a directory disk.
				findViewById(R.id.layoutExtra).setVisibility(View.INVISIBLE);
				findViewById(R.id.btnGeometry).setVisibility(View.INVISIBLE);
				((EditText)findViewById(R.id.editDir)).setText(host.makeRelativePath(directoryPath));
				((EditText)findViewById(R.id.editSize)).setText(size);
			}
		};
		config.open(new ConfigDialog.ButtonListener(){
			@Override
			public boolean onButtonClick(int id)
			{
				switch (id)
				{
						case R.id.btnOk:
					String path = ((EditText)config.findViewById(R.id.editDir)).getText().toString();
					// The existence and directory checks run only for a non-empty name.
					if (path.length() > 0)
					{
						path = host.resolveWorkingPath(path);
						File file = new File(path);
						if (!file.exists())
						{
							host.hmessage.showError("Directory does not exist:\n" + path);
							return false;
						}
						if (!file.isDirectory())
						{
							host.hmessage.showError("Not a directory:\n" + path);
							return false;
						}
					}
					if (path.length() == 0)
					{
						host.hmessage.showError("Directory name is null");
						return false;
					}


					String sizeString = ((EditText)config.findViewById(R.id.editSize)).getText().toString();
					// Accepts digits with an optional fraction and a unit letter, such as "512M"
					// or "1.5G"; "1.5g" and "2GB" fail.
					if (!sizeString.matches("\\d+(\\.\\d+)?[MG]"))
					{
						host.hmessage.showError("Size must be a number + M or G");
						return false;
					}
					// The size is compared in megabytes: "1.5G" becomes 1536, which lies between
					// 128 and 131072, while "100M" is rejected.
					double sizeNumber = Double.parseDouble(sizeString.substring(0, sizeString.length() - 1));
					if (sizeString.endsWith("G")) // 换算为M
						sizeNumber = sizeNumber * 1024;

					if (sizeNumber < 128 || sizeNumber > 128 * 1024) // > 128GB ?
					{
						host.hmessage.showError("Size must be >=128M and <=128G");
						return false;
					}

					size = sizeString;

					String physicalPort = "disk:vvfat:" + host.makeRelativePath(path);
					settings.put(portKey, physicalPort);
					String logicalPort = "size:"+size;
					values.put(optionsKey, logicalPort);
					dialog.refresh();
					return true;
						case R.id.btnDirSelect:
					FileBrowser fb = new FileBrowser(host, new File( host.resolveWorkingPath(directoryPath)));
					// Directory mode lets the browser return a folder instead of a file.
					fb.selectDirectory = true;
					fb.listener = new FileBrowser.OnFileSelected(){
						@Override
						public void onFileSelected(File file)
						{
							directoryPath = file.getAbsolutePath();
							((EditText)config.findViewById(R.id.editDir)).setText(host.makeRelativePath(directoryPath));
						}
					};
					fb.open();
					return false;
						// Clearing only empties the field; directoryPath keeps its value for the
						// next browse, and the case falls through to return false.
						case R.id.btnDirClear:
							((EditText)config.findViewById(R.id.editDir)).setText("");
				}
				return false;
			}
		});
	}
}
