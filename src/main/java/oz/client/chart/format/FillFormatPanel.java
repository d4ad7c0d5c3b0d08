/*
 * Edits fill and gradient settings for every selected shape in a chart format dialog, shows them
 * on a preview shape, and writes them back on commit. initialize sets up the transparency spinner
 * and runs refreshControls, which compares each selected shape with the host's selected shape and
 * fills the controls only where they agree. Each control change goes through saveToShape to redraw
 * the preview. commit runs applyChanges, which writes every settled control value onto the
 * selected shapes and, when viewer events are on, fires one "ChangeComp" event with old and new
 * values. The fields fillSelected, gradientSelected and transparencyText buffer the checkbox and
 * spinner state, and transferData copies them to or from the controls.
 */
package oz.client.chart.format;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oz.Bounds;
import oz.OZ;
import oz.client.editor.ColorSwatchButton;
import oz.client.editor.ShapeCollection;
import oz.client.font.ColorHex;
import oz.client.shape.ChartLabelShape;
import oz.client.shape.ChartShape;
import oz.client.shape.ShapeCodes;
import oz.viewer.core.ViewerContext;
import oz.viewer.util.PropertyMap;
import oz.viewer.resource.MessageCatalog;
import oz.viewer.ui.control.ToggleCheckBox;
import oz.viewer.ui.common.Messages;

/**
 * The same instance is the action listener for all checkboxes, buttons and radios, the change
 * listener for the spinner and the key listener for the spinner's text field, so the handlers
 * below dispatch on the event source.
 */
public class FillFormatPanel extends FormatPanelBase implements ActionListener, KeyListener, ChangeListener
{
	public ToggleCheckBox fillCheckBox;
	public ColorSwatchButton fillColorButton;
	public JSpinner transparencySpinner;
	public ColorSwatchButton gradientColorButton;
	public ToggleCheckBox gradientCheckBox;

	public JRadioButton directionLeftRadio;
	public JRadioButton directionTopRadio;
	public JRadioButton directionRightRadio;
	public JRadioButton directionBottomRadio;

	public JRadioButton startCornerFirstRadio;
	public JRadioButton startCornerSecondRadio;
	public JRadioButton startCornerThirdRadio;
	public JRadioButton startCornerFourthRadio;

	/**
	 * Spinner text as a decimal string; empty leaves each shape's alpha unchanged in applyChanges.
	 */
	public String transparencyText = "";
	/**
	 * Mirrors the fill checkbox and the shape's isFillSelected flag; the event reports this flag
	 * as "transparent", and the color and transparency controls are enabled only when it is false.
	 */
	public boolean fillSelected = false;
	public boolean gradientSelected = false;

	/**
	 * True only if every selected shape matched the selected shape on all six compared settings;
	 * attachPreview hides the preview when it is false.
	 */
	protected boolean uniformSettings;
	/**
	 * True when all selected shapes share one fill color, or after the user picks a color; only
	 * then does applyChanges write the button's color onto the shapes.
	 */
	protected boolean fillColorChanged;
	/**
	 * Same rule as fillColorChanged, for the gradient color.
	 */
	protected boolean gradientColorChanged;

	/**
	 * Builds a fixed absolute layout: a fill box on the left and a gradient box on the right
	 * holding the direction and start-position radio groups; no shape data is read until
	 * initialize.
	 */
	public FillFormatPanel()
	{
		transparencyText = "";
		setLayout(null);

		JPanel fillPanel = new JPanel();
		fillPanel.setLayout(null);
		fillPanel.setBorder(BorderFactory.createTitledBorder(Messages.titledBorder, Messages.getMessage("chart.format.change.fill")));
		fillPanel.setBounds(7, 5, 170, 200);
		add(fillPanel);

		fillCheckBox = new ToggleCheckBox();
		fillCheckBox.addActionListener(this);
		fillCheckBox.setText(MessageCatalog.getString("3162"));
		fillCheckBox.setBounds(10, 22, 150, 20);
		fillPanel.add(fillCheckBox);

		JLabel fillColorLabel = new JLabel();
		fillColorLabel.setText(Messages.getMessage("chart.format.change.color.label"));
		fillColorLabel.setBounds(12, 47, 150, 20);
		fillPanel.add(fillColorLabel);

		fillColorButton = new ColorSwatchButton();
		fillColorLabel.setLabelFor(fillColorButton);
		fillColorButton.addActionListener(this);
		fillColorButton.setBounds(12, 70, 145, 20);
		fillPanel.add(fillColorButton);

		JLabel transparencyLabel = new JLabel();
		transparencyLabel.setText(Messages.getMessage("chart.format.change.trans.label"));
		transparencyLabel.setBounds(12, 95, 150, 20);
		fillPanel.add(transparencyLabel);

		transparencySpinner = new JSpinner();
		transparencyLabel.setLabelFor(transparencySpinner);
		transparencySpinner.addChangeListener(this);
		transparencySpinner.setBounds(12, 118, 145, 20);
		fillPanel.add(transparencySpinner);

		JPanel gradientPanel = new JPanel();
		gradientPanel.setLayout(null);
		gradientPanel.setBorder(BorderFactory.createTitledBorder(Messages.titledBorder, Messages.getMessage("chart.format.change.fill.gradation")));
		gradientPanel.setBounds(182, 5, 275, 200);
		add(gradientPanel);

		gradientCheckBox = new ToggleCheckBox();
		gradientCheckBox.addActionListener(this);
		gradientCheckBox.setText(Messages.getMessage("chart.format.change.use.grad"));
		gradientCheckBox.setBounds(10, 22, 150, 20);
		gradientPanel.add(gradientCheckBox);

		JLabel gradientColorLabel = new JLabel();
		gradientColorLabel.setText(Messages.getMessage("chart.format.change.color.label"));
		gradientColorLabel.setBounds(12, 47, 60, 20);
		gradientPanel.add(gradientColorLabel);

		gradientColorButton = new ColorSwatchButton();
		gradientColorLabel.setLabelFor(gradientColorButton);
		gradientColorButton.addActionListener(this);
		gradientColorButton.setBounds(75, 47, 145, 20);
		gradientPanel.add(gradientColorButton);

		JPanel directionPanel = new JPanel();
		directionPanel.setLayout(null);
		directionPanel.setBorder(BorderFactory.createTitledBorder(Messages.titledBorder, Messages.getMessage("search.direction.text")));
		directionPanel.setBounds(10, 65, 255, 65);
		gradientPanel.add(directionPanel);

		// Keeps exactly one direction radio on once any is picked; getDirectionFlags reads this
		// group.
		ButtonGroup directionGroup = new ButtonGroup();

		directionLeftRadio = new JRadioButton();
		directionLeftRadio.addActionListener(this);
		directionLeftRadio.setText(Messages.getMessage("3171"));
		directionLeftRadio.setBounds(10, 17, 120, 20);
		directionGroup.add(directionLeftRadio);
		directionPanel.add(directionLeftRadio);


		directionTopRadio = new JRadioButton();
		directionTopRadio.addActionListener(this);
		directionTopRadio.setText(Messages.getMessage("3174"));
		directionTopRadio.setBounds(10, 37, 120, 20);
		directionGroup.add(directionTopRadio);
		directionPanel.add(directionTopRadio);


		directionRightRadio = new JRadioButton();
		directionRightRadio.addActionListener(this);
		directionRightRadio.setText(Messages.getMessage("3173"));
		directionRightRadio.setBounds(130, 17, 120, 20);
		directionGroup.add(directionRightRadio);
		directionPanel.add(directionRightRadio);

		directionBottomRadio = new JRadioButton();
		directionBottomRadio.addActionListener(this);
		directionBottomRadio.setText(Messages.getMessage("3167"));
		directionBottomRadio.setBounds(130, 37, 120, 20);
		directionGroup.add(directionBottomRadio);
		directionPanel.add(directionBottomRadio);

		JPanel startPositionPanel = new JPanel();
		startPositionPanel.setLayout(null);
		startPositionPanel.setBorder(BorderFactory.createTitledBorder(Messages.titledBorder, Messages.getMessage("chart.format.change.start.pos")));
		startPositionPanel.setBounds(10, 130, 255, 65);
		gradientPanel.add(startPositionPanel);

		ButtonGroup startPositionGroup = new ButtonGroup();

		startCornerFirstRadio = new JRadioButton();
		startCornerFirstRadio.addActionListener(this);
		startCornerFirstRadio.setText(Messages.getMessage("3170"));
		startCornerFirstRadio.setBounds(10, 17, 120, 20);
		startPositionGroup.add(startCornerFirstRadio);
		startPositionPanel.add(startCornerFirstRadio);

		startCornerSecondRadio = new JRadioButton();
		startCornerSecondRadio.addActionListener(this);
		startCornerSecondRadio.setText(Messages.getMessage("3169"));
		startCornerSecondRadio.setBounds(10, 37, 120, 20);
		startPositionGroup.add(startCornerSecondRadio);
		startPositionPanel.add(startCornerSecondRadio);

		startCornerThirdRadio = new JRadioButton();
		startCornerThirdRadio.addActionListener(this);
		startCornerThirdRadio.setText(Messages.getMessage("3168"));
		startCornerThirdRadio.setBounds(130, 17, 120, 20);
		startPositionGroup.add(startCornerThirdRadio);
		startPositionPanel.add(startCornerThirdRadio);

		startCornerFourthRadio = new JRadioButton();
		startCornerFourthRadio.addActionListener(this);
		startCornerFourthRadio.setText(Messages.getMessage("3172"));
		startCornerFourthRadio.setBounds(130, 37, 120, 20);
		startPositionGroup.add(startCornerFourthRadio);
		startPositionPanel.add(startCornerFourthRadio);
	}

	@Override
	public String getTitle()
	{
		return Messages.getMessage("chart.format.change.fill");
	}

	@Override
	protected boolean initialize()
	{
		// Runs once per panel instance, so later calls keep whatever the user has changed.
		if(initialized) return true;
		initialized = true;

		// The spinner model must be installed before refreshControls pushes the shape's alpha into
		// it through transferData(false).
		setupTransparencySpinner();
		refreshControls();
		return true;
	}

	/**
	 * Gives the spinner a wide integer range and hooks key releases on its text field; the 0..255
	 * limit is enforced afterwards by normalizeTransparency, not by the model.
	 */
	void setupTransparencySpinner()
	{
		SpinnerNumberModel m = new SpinnerNumberModel();
		m.setMaximum(32767);
		m.setMinimum(-32767);
		m.setValue(0);

		transparencySpinner.setModel(m);
		((JSpinner.DefaultEditor)transparencySpinner.getEditor()).getTextField().addKeyListener(this);
		transparencySpinner.updateUI();
	}

	/**
	 * Loads the controls from the selected shapes; it returns without touching anything when there
	 * is no host or no selected shape.
	 */
	void refreshControls()
	{
		ChartFormatHost host = null;
		host = getHost();
		if(host == null) return;
		ChartShape selshape = host.getSelectedShape();
		if(selshape == null) return;

		boolean same;

		// Every flag starts as "all agree" and is cleared by the first selected shape that differs
		// from selshape.
		uniformSettings = true;
		fillColorChanged = true;
		gradientColorChanged = true;

		same = true;
		boolean sameTransparency = true;
		boolean sameGradient = true;
		boolean sameDirection = true;

		ShapeCollection shapes = host.getShapes();
		// Each selected shape, selshape included, is compared against selshape; unselected shapes
		// are skipped.
		for(int i = 0, sz = shapes.size(); i < sz; i++)
		{
			ChartLabelShape shape = (ChartLabelShape)shapes.get(i);
			if(!shape.isSelected()) continue;

			// A selshape that does not support fill clears same as soon as any selected shape is
			// visited, so that case always takes the else branch below.
			if(!supportsFill(selshape) || selshape.isFillSelected() != shape.isFillSelected())
			{
				same = false;
				uniformSettings = false;
			}
			if(selshape.getFillColor() != shape.getFillColor())
			{
				fillColorChanged = false;
				uniformSettings = false;
			}
			if(selshape.getFillAlpha() != shape.getFillAlpha())
			{
				sameTransparency = false;
				uniformSettings = false;
			}
			if(selshape.isGradientEnabled() != shape.isGradientEnabled())
			{
				sameGradient = false;
				uniformSettings = false;
			}
			if(selshape.getGradientColor() != shape.getGradientColor())
			{
				gradientColorChanged = false;
				uniformSettings = false;
			}
			if(selshape.getGradientType() != shape.getGradientType())
			{
				sameDirection = false;
				uniformSettings = false;
			}
		}

		// All shapes agree on the fill flag: show it and enable the color button and spinner only
		// when the flag is off, except for shape types 51 and 58, whose color button stays
		// disabled.
		if(same)
		{
			fillSelected = selshape.isFillSelected();

			if(selshape.getShapeType() == 51
			   || selshape.getShapeType() == 58)
			{
				fillColorButton.setEnabled(false);
			}
			else
			{
				fillColorButton.setEnabled(!fillSelected);
			}

			// The transparency spinner is only switched by the fill flag when the host supports
			// transparency; otherwise it is disabled further down.
			if(host.capabilities.transparencySupported)
			{
				transparencySpinner.setEnabled(!fillSelected);
			}
		}
		else
		{

			// Mixed or unsupported fill: unsupported shapes lose the checkbox, and mixed values
			// show the flag as on with the color and alpha controls disabled.
			if(!supportsFill(selshape))
			{
				fillCheckBox.setEnabled(false);

				if(selshape.getShapeType() == 51
				   || selshape.getShapeType() == 58)
				{
					fillColorButton.setEnabled(false);
				}
				else
				{
					fillColorButton.setEnabled(true);
				}

			}
			else
			{
				fillSelected = true;
				fillCheckBox.setSelected(fillSelected);
				fillColorButton.setEnabled(false);
				if(host.capabilities.transparencySupported)
				{
					transparencySpinner.setEnabled(false);
				}
			}


		}
		// The swatch shows the selected shape's color only when all agree; otherwise it keeps its
		// previous background and applyChanges leaves colors alone.
		if(fillColorChanged) fillColorButton.setBackground(new Color(selshape.getFillColor()));

		// With mixed alphas transparencyText keeps its previous value.
		if(sameTransparency) transparencyText = String.format("%d", selshape.getFillAlpha());

		if(!host.capabilities.transparencySupported)
		{
			transparencySpinner.setEnabled(false);
		}

		// Gradient color and all eight radios follow the gradient flag when shapes agree; mixed
		// values show the checkbox as on with every gradient control disabled.
		if(sameGradient)
		{
			gradientSelected = selshape.isGradientEnabled();
			gradientCheckBox.setSelected(gradientSelected);
			gradientColorButton.setEnabled(gradientSelected);
			directionLeftRadio.setEnabled(gradientSelected);
			directionTopRadio.setEnabled(gradientSelected);
			directionRightRadio.setEnabled(gradientSelected);
			directionBottomRadio.setEnabled(gradientSelected);
			startCornerFirstRadio.setEnabled(gradientSelected);
			startCornerSecondRadio.setEnabled(gradientSelected);
			startCornerThirdRadio.setEnabled(gradientSelected);
			startCornerFourthRadio.setEnabled(gradientSelected);
		}
		else
		{
			gradientSelected = true;
			gradientCheckBox.setSelected(gradientSelected);
			gradientColorButton.setEnabled(false);
			directionLeftRadio.setEnabled(false);
			directionTopRadio.setEnabled(false);
			directionRightRadio.setEnabled(false);
			directionBottomRadio.setEnabled(false);
			startCornerFirstRadio.setEnabled(false);
			startCornerSecondRadio.setEnabled(false);
			startCornerThirdRadio.setEnabled(false);
			startCornerFourthRadio.setEnabled(false);
		}

		if(gradientColorChanged) gradientColorButton.setBackground(new Color(selshape.getGradientColor()));

		// Only a common gradient type is reflected in the radios; mixed types leave them as they
		// were.
		if(sameDirection) selectDirection(selshape.getGradientType());

		// Shape types whose strict class is 8 get a disabled gradient checkbox, regardless of the
		// branches above.
		if(ShapeCodes.classifyStrict(selshape.getShapeType()) == 8)
		{
			gradientCheckBox.setEnabled(false);
		}

		// Pushes fillSelected, gradientSelected and transparencyText into the checkboxes and
		// spinner, so it must come after those fields are set.
		transferData(false);
	}

	/**
	 * Writes the panel's values onto every selected shape, recording each value before and after
	 * so a viewer event can report the change.
	 */
	void applyChanges()
	{
		ChartFormatHost host = getHost();
		if(host == null) return;
		transferData(true);

		PropertyMap<String, Object> pm = new PropertyMap<String, Object>();
		PropertyMap<String, Object> pmNew = new PropertyMap<String, Object>();
		PropertyMap<String, Object> pmOld = new PropertyMap<String, Object>();

		ViewerContext vc = host.viewer;
		boolean post = false;
		// Events are collected only when a viewer context exists and has events enabled; otherwise
		// the maps stay unused.
		if(vc != null && vc.isEventEnabled())
		{
			post = true;
		}
		if(post)
		{
			pm.put("reportname", vc.reportName);
		}

		ShapeCollection shapes = host.getShapes();
		// The maps are keyed per property, not per shape, so with several selected shapes the
		// event carries the name and values of the last one visited.
		for(int i = 0, sz = shapes.size(); i < sz; i++)
		{
			ChartLabelShape shape = (ChartLabelShape)shapes.get(i);
			if(!shape.isSelected()) continue;

			shape.refresh();

			if(post)
			{
				pm.put("compname", shape.getName());
			}

			/* fill */
			if(post)
			{
				pmOld.put("transparent", OZ.booleanToString(shape.isFillSelected()));
			}

			// A checkbox state of 2 leaves each shape's fill flag as it was; any other state
			// copies the checkbox selection.
			if(2 != fillCheckBox.getState())
			{
				shape.setFillSelected(fillCheckBox.isSelected());
			}

			if(post)
			{
				pmNew.put("transparent", OZ.booleanToString(shape.isFillSelected()));
			}

			/* fillcolor */
			if(post)
			{
				pmOld.put("backcolor", ColorHex.toHex(shape.getFillColor()));
			}
			if(fillColorChanged) shape.setFillColor(fillColorButton.getBackground().getRGB());
			if(post)
			{
				pmNew.put("backcolor", ColorHex.toHex(shape.getFillColor()));
			}

			/* transparency */
			if(post)
			{
				pmOld.put("backgroundalpha", Integer.valueOf(shape.getFillAlpha()));
			}
			// The alpha is written unclamped as parsed from the text; clamping to 0..255 happens
			// only while editing, in normalizeTransparency.
			if(!OZ.isEmpty(transparencyText))
			{
				shape.setFillAlpha(OZ.parseInt(transparencyText));
			}
			if(post)
			{
				pmNew.put("backgroundalpha", Integer.valueOf(shape.getFillAlpha()));
			}

			/* gradientenabled */
			if(post)
			{
				pmOld.put("usegradient", OZ.booleanToString(shape.isGradientEnabled()));
			}
			if(2 != gradientCheckBox.getState())
			{
				shape.setGradientEnabled(gradientCheckBox.isSelected());
			}
			if(post)
			{
				pmNew.put("usegradient", OZ.booleanToString(shape.isGradientEnabled()));
			}

			/* gradientcolor */
			if(post)
			{
				pmOld.put("gradientcolor", ColorHex.toHex(shape.getGradientColor()));
			}
			if(gradientColorChanged) shape.setGradientColor(gradientColorButton.getBackground().getRGB());
			if(post)
			{
				pmNew.put("gradientcolor", ColorHex.toHex(shape.getGradientColor()));
			}

			/* gradienttype */
			if(post)
			{
				pmOld.put("gradienttype", directionName(shape.getGradientType()));
			}
			// A result of 0 means no direction and no start radio is selected, so the shapes keep
			// their gradient type.
			int direction = getDirectionFlags();
			if(direction != 0) shape.setGradientType(direction);
			if(post)
			{
				pmNew.put("gradienttype", directionName(shape.getGradientType()));
			}
		}

		// All shapes are updated first, and then one event is fired for the whole batch.
		if(post)
		{
			pm.put("newvalue", pmNew);
			pm.put("oldvalue", pmOld);

			vc.fireEvent("ChangeComp", pm.serialize());
		}
	}

	@Override
	public void commit()
	{
		// A panel that was never initialized has not loaded shape values, so committing it would
		// write stale defaults; it does nothing instead.
		if(!initialized) return;
		applyChanges();
	}

	@Override
	public boolean attachPreview()
	{
		// Centers a 370x87 preview in the 450x120 preview panel, 7 pixels above its bottom: x =
		// (450-370)/2 = 40 and y = 120-87-7 = 26.
		previewPanel.setBounds(5, 245, 450, 120);
		ChartFormatHost host = null;
		host = getHost();
		if(host == null) return true;
		if(host.getPreview() == null) return true;
		// Mixed settings have no single look to preview, so the preview is hidden.
		if(uniformSettings)
		{
			host.getPreview().setVisible(true);
		}
		else
		{
			host.getPreview().setVisible(false);
		}
		Bounds previewBounds = new Bounds(host.getPreview().getBounds());
		Bounds panelBounds = new Bounds(previewPanel.getBounds());
		if(previewBounds.getWidth() != 370) previewBounds.width = 370;
		if(previewBounds.getHeight() != 87) previewBounds.height = 87;
		int x = (panelBounds.getWidth() - previewBounds.getWidth()) / 2;
		int y = panelBounds.getHeight() - previewBounds.getHeight() - 7;

		host.getPreview().attachTo(previewPanel);
		host.getPreview().setBounds(x, y, previewBounds.getWidth(), previewBounds.getHeight());
		previewPanel.add(host.getPreview());
		add(previewPanel);
		return true;
	}

	/**
	 * Copies every control value onto the preview shape, unlike applyChanges which skips mixed
	 * values, and repaints it; the real shapes change only on commit.
	 */
	void saveToShape()
	{
		transferData(true);
		try
		{
			ChartFormatHost host = getHost();
			if(host == null) return;
			ChartShape shape = host.getPreview().getShape();
			fillSelected = fillCheckBox.isSelected();
			shape.setFillSelected(fillSelected);
			shape.setFillColor(fillColorButton.getBackground().getRGB());
			shape.setFillAlpha(OZ.parseInt(transparencyText));
			gradientSelected = gradientCheckBox.isSelected();
			shape.setGradientEnabled(gradientSelected);
			shape.setGradientColor(gradientColorButton.getBackground().getRGB());
			shape.setGradientType(getDirectionFlags());
			shape.refresh();
			host.getPreview().repaint();
		}
		catch(Throwable ex)
		{
			// On any failure, such as the host having no preview, the controls are reloaded from
			// the selected shapes.
			refreshControls();
		}
	}

	/**
	 * Enables the fill color button and, if supported, the spinner only while the fill checkbox is
	 * off, then updates the preview.
	 */
	void onFillToggled()
	{
		ChartFormatHost host = null;
		host = getHost();
		if(host == null) return;
		ChartShape shape = host.getSelectedShape();
		if(shape == null) return;

		// Shape types 51 and 58 never get an enabled fill color button, and their spinner state is
		// left untouched here.
		if(shape.getShapeType() == 51
		   || shape.getShapeType() == 58)
		{
			fillColorButton.setEnabled(false);
		}
		else
		{
			if(fillCheckBox.isSelected())
			{
				fillColorButton.setEnabled(false);
				if(host.capabilities.transparencySupported)
				{
					transparencySpinner.setEnabled(false);
				}
			}
			else
			{
				fillColorButton.setEnabled(true);
				if(host.capabilities.transparencySupported)
				{
					transparencySpinner.setEnabled(true);
				}
			}
		}

		saveToShape();
	}

	/**
	 * Opens a color chooser seeded with the current swatch; a cancelled dialog returns null and
	 * keeps the old color.
	 */
	void chooseFillColor()
	{
		Color color = JColorChooser.showDialog(this, Messages.getMessage("color.text.message"), fillColorButton.getBackground());

		if(color != null)
		{
			fillColorButton.setBackground(color);
			fillColorButton.invalidate();
			// Marks the color as chosen so applyChanges writes it to all selected shapes even if
			// they started with different colors.
			fillColorChanged = true;
		}

		saveToShape();
	}

	void onFillChanged()
	{
		saveToShape();
	}

	/**
	 * Clamps the spinner text to 0..255 and writes it back, then refreshes the preview; for
	 * example 300 becomes "255", -5 becomes "0" and 120 stays "120".
	 */
	void normalizeTransparency()
	{
		transferData(true);
		// Reads the controls first so the clamp works on what the user just typed, not on the
		// buffered value.
		int v = OZ.parseInt(transparencyText);
		if(v <= 0)
		{
			transparencyText = String.format("%d", 0);
		}
		else if(v > 255)
		{
			transparencyText = String.format("%d", 255);
		}
		else
		{
			transparencyText = String.format("%d", v);
		}

		transferData(false);
		onFillChanged();
	}

	/**
	 * Switches the gradient color button and all eight radios on or off with the gradient
	 * checkbox, then updates the preview.
	 */
	void onGradientToggled()
	{
		transferData(true);

		if(gradientCheckBox.isSelected())
		{
			gradientColorButton.setEnabled(true);

			directionLeftRadio.setEnabled(true);
			directionTopRadio.setEnabled(true);
			directionRightRadio.setEnabled(true);
			directionBottomRadio.setEnabled(true);

			startCornerFirstRadio.setEnabled(true);
			startCornerSecondRadio.setEnabled(true);
			startCornerThirdRadio.setEnabled(true);
			startCornerFourthRadio.setEnabled(true);
		}
		else
		{
			gradientColorButton.setEnabled(false);

			directionLeftRadio.setEnabled(false);
			directionTopRadio.setEnabled(false);
			directionRightRadio.setEnabled(false);
			directionBottomRadio.setEnabled(false);

			startCornerFirstRadio.setEnabled(false);
			startCornerSecondRadio.setEnabled(false);
			startCornerThirdRadio.setEnabled(false);
			startCornerFourthRadio.setEnabled(false);
		}
		saveToShape();
	}

	/**
	 * Selects the direction and start radios that encode a stored gradient type; negative or
	 * unlisted codes leave both groups as they are.
	 */
	void selectDirection(int direction)
	{
		if(direction < 0) return;
		// The first switch picks the direction from the code's low part; for example 65537 selects
		// the top radio.
		switch(direction)
		{
			case 0:
			case 2:
			case 6:
			case 65538:
			case 65542:
				directionLeftRadio.setSelected(true);
				break;
			case 1:
			case 5:
			case 65537:
			case 65541:
				directionTopRadio.setSelected(true);
				break;
			case 3:
			case 7:
			case 65539:
			case 65543:
				directionBottomRadio.setSelected(true);
				break;
			case 4:
			case 8:
			case 65540:
			case 65544:
				directionRightRadio.setSelected(true);
				break;
			default:
				break;
		}

		// The second switch picks the start radio from the offset; 65537 = 1 + 65536 selects the
		// fourth start radio, the inverse of getDirectionFlags.
		switch(direction)
		{
			case 0:
			case 5:
			case 6:
			case 7:
			case 8:
				startCornerFirstRadio.setSelected(true);
				break;

			case 1:
			case 2:
			case 3:
			case 4:
				startCornerThirdRadio.setSelected(true);
				break;

			case 65537:
			case 65538:
			case 65539:
			case 65540:

				startCornerFourthRadio.setSelected(true);
				break;
			case 65541:
			case 65542:
			case 65543:
			case 65544:

				startCornerSecondRadio.setSelected(true);
				break;

			default:
				break;
		}
	}

	// gradient type = direction code (1-4) plus start position offset (0, 4, 65536 or 65540)
	int getDirectionFlags()
	{
		// Left maps to 2, top to 1, right to 4 and bottom to 3; with no direction selected the
		// base is 0.
		int direction = 0;
		if(directionLeftRadio.isSelected()) direction = 2;
		else if(directionTopRadio.isSelected()) direction = 1;
		else if(directionRightRadio.isSelected()) direction = 4;
		else if(directionBottomRadio.isSelected()) direction = 3;

		// Offsets: third start radio 0, fourth 65536, first 4 and second 65540; for example right
		// with the second start radio gives 4 + 65540 = 65544.
		if(startCornerThirdRadio.isSelected()) direction += 0;
		else if(startCornerFourthRadio.isSelected()) direction += 65536;
		else if(startCornerFirstRadio.isSelected()) direction += 4;
		else if(startCornerSecondRadio.isSelected()) direction += 65540;

		return direction;
	}

	void onRadioChanged()
	{
		saveToShape();
	}

	void chooseGradientColor()
	{
		Color color = JColorChooser.showDialog(this, Messages.getMessage("color.text.message"), gradientColorButton.getBackground());

		if(color != null)
		{
			gradientColorButton.setBackground(color);
			gradientColorButton.invalidate();
			gradientColorChanged = true;
		}

		saveToShape();
	}

	/**
	 * Converts a gradient type code into the name used in "ChangeComp" events; codes not listed
	 * give an empty string.
	 */
	String directionName(int dir)
	{
		String name = "";
		switch(dir)
		{
			case 1:
				name = "Top_Bottom";
				break;
			case 65537:
				name = "Bottom_Top";
				break;

			case 2:
				name = "Left_Right";
				break;

			case 65538:
				name = "Right_Left";
				break;

			case 3:
				name = "LeftBottom_RightTop";
				break;

			case 4:
				name = "LeftTop_BottomRight";
				break;

			case 65539:
				name = "RightTop_LeftBottom";
				break;

			case 65540:
				name = "BottomRight_LeftTop";
				break;
			case 5:
				name = "Top_Center_Bottom";
				break;

			case 65541:
				name = "Bottom_Center_Top";
				break;

			case 6:
				name = "Left_Center_Right";
				break;

			case 65542:
				name = "Right_Center_Left";
				break;

			case 7:
				name = "LeftBottom_Center_RightTop";
				break;

			case 65543:
				name = "RightTop_Center_LeftBottom";
				break;

			case 8:
				name = "LeftTop_Center_BottomRight";
				break;

			case 65544:
				name = "BottomRight_Center_LeftTop";
				break;

			case 0:
				name = "Default";
				break;
		}
		return name;
	}

	/**
	 * Copies between the buffer fields and the controls; true reads the controls into the fields,
	 * false writes the fields into the controls.
	 */
	protected void transferData(boolean fromControls)
	{
		if(fromControls)
		{
			fillSelected = fillCheckBox.isSelected();
			transparencyText = Messages.getSpinnerValue(transparencySpinner);

			gradientSelected = gradientCheckBox.isSelected();
		}
		else
		{
			fillCheckBox.setSelected(fillSelected);
			Messages.setSpinnerValue(transparencySpinner, transparencyText);

			gradientCheckBox.setSelected(gradientSelected);
		}

	}

	/**
	 * Routes each control's action to its handler; every path ends in saveToShape, so any change
	 * redraws the preview.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == fillCheckBox) onFillToggled();
		else if(e.getSource() == fillColorButton) chooseFillColor();
		else if(e.getSource() == gradientCheckBox) onGradientToggled();
		else if(e.getSource() == gradientColorButton) chooseGradientColor();
		else if(directionLeftRadio == e.getSource()) onRadioChanged();
		else if(directionTopRadio == e.getSource()) onRadioChanged();
		else if(directionRightRadio == e.getSource()) onRadioChanged();
		else if(directionBottomRadio == e.getSource()) onRadioChanged();
		else if(startCornerFirstRadio == e.getSource()) onRadioChanged();
		else if(startCornerSecondRadio == e.getSource()) onRadioChanged();
		else if(startCornerThirdRadio == e.getSource()) onRadioChanged();
		else if(startCornerFourthRadio == e.getSource()) onRadioChanged();
	}

	public void stateChanged(ChangeEvent e)
	{
		// Spinner arrow changes and edits committed through the model both lead to clamping.
		if(e.getSource() == transparencySpinner) normalizeTransparency();
	}

	public void keyReleased(KeyEvent e)
	{
		// Called for every key released in the spinner's text field, so the value is clamped and
		// previewed while typing.
		normalizeTransparency();
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Shape types 51, 55, 58, 59 and 60 are treated as not supporting fill; all others do.
	 */
	private boolean supportsFill(ChartShape selshape)
	{
		return !(selshape.getShapeType() == 55
				 || selshape.getShapeType() == 60
				 || selshape.getShapeType() == 59
				 || selshape.getShapeType() == 58
				 || selshape.getShapeType() == 51);
	}
}
